/*
 * Shows the market detail for one product: the stats block comes from a detail request and the
 * price-trend chart is a bundled HTML page in a WebView, both keyed by the product name and
 * classify id of the record passed in on launch. The flow is initData, which takes the record,
 * then initView, which sets the title and calls initProductInfo; on a good response initInfo
 * stores nothing further but renders each field and rebuilds the WebView. Pull-to-refresh reloads
 * the page and repeats the request. The follow button toggles the isConcerned flag through follow
 * and unfollow requests, and every exit path posts a REQUEST_MARKET_ACTIVITY event before
 * finishing.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.market.FilterBean;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.ProductInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.home.widget.DateBluePicker;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 商品的信息
 */
public class ProductInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    @ViewInject(R.id.web_content)
    private WebView webView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_product_concerned)
    private BiscuitTextView tv_product_concerned;
    @ViewInject(R.id.tv_product_day_avg)
    private TextView tv_product_day_avg;
    @ViewInject(R.id.tv_product_range)
    private TextView tv_product_range;
    @ViewInject(R.id.tv_product_percent)
    private TextView tv_product_percent;
    @ViewInject(R.id.tv_product_seven_day_avg)
    private TextView tv_product_seven_day_avg;
    @ViewInject(R.id.tv_product_min)
    private TextView tv_product_min;
    @ViewInject(R.id.tv_product_max)
    private TextView tv_product_max;
    @ViewInject(R.id.tv_product_min_date)
    private TextView tv_product_min_date;
    @ViewInject(R.id.tv_product_max_date)
    private TextView tv_product_max_date;
    @ViewInject(R.id.tv_product_unit)
    private TextView tv_product_unit;
    @ViewInject(R.id.tv_product_time)
    private TextView tv_product_time;
    @ViewInject(R.id.bll_nodata)
    private BiscuitLinearLayout bll_nodata;
    @ViewInject(R.id.swp_refresh)
    private SwipeRefreshLayout refresh;

    /**
     * Follow state mirrored by the button; set from the response in initInfo and flipped only
     * after a successful follow or unfollow call.
     */
    boolean isConcerned = false;
    private String url = "";

    /**
     * Placeholder instance so the field is never null before initData; initData replaces it with
     * the record passed in through IntentUtil.
     */
    MyFollowEntity.RecordsDao recordsDao = new MyFollowEntity.RecordsDao();
    /**
     * Empty until the first successful detail response replaces it in initProductInfo's onSuccess.
     */
    ProductInfoEntity productInfoEntity = new ProductInfoEntity();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // initView reads productName and classifyId from this object for the title and the
        // request, so it depends on the record retrieved here.
        recordsDao = (MyFollowEntity.RecordsDao) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_info;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        // The title is the product name followed by the fixed suffix, so a null name would show as
        // "null" before it.
        tv_title.setText(recordsDao.getProductName() + "市场行情");
        // Only the request is started here; initInfo and the WebView setup run later, when the
        // response arrives.
        initProductInfo();
    }

    private void initInfo() {
        // Called on every successful response, so each refresh rebuilds the page URL, the date
        // picker and the JavaScript bridge.
        initWebView();
        tv_product_day_avg.setTypeface(mDinTypeface);
        tv_product_range.setTypeface(mDinTypeface);
        tv_product_percent.setTypeface(mDinTypeface);
        tv_product_seven_day_avg.setTypeface(mDinTypeface);
        tv_product_min.setTypeface(mDinTypeface);
        tv_product_max.setTypeface(mDinTypeface);

        // The server marks a missing value with the string "-1"; each field below shows "---" for
        // it instead of the raw text.
        if ("-1".equals(productInfoEntity.getTavgPrice())) {
            tv_product_day_avg.setText("---");
        } else {
            tv_product_day_avg.setText(productInfoEntity.getTavgPrice());
        }
        if ("-1".equals(productInfoEntity.getRange())) {
            tv_product_range.setText("---");
        } else {
            tv_product_range.setText(productInfoEntity.getRange());
        }
        if ("-1".equals(productInfoEntity.getPercent())) {
            tv_product_percent.setText("---");
        } else {
            tv_product_percent.setText(productInfoEntity.getPercent());
        }
        if ("-1".equals(productInfoEntity.getSevenDayAvg())) {
            tv_product_seven_day_avg.setText("---");
        } else {
            tv_product_seven_day_avg.setText(productInfoEntity.getSevenDayAvg());
        }
        if ("-1".equals(productInfoEntity.getMinPrice())) {
            tv_product_min.setText("---");
        } else {
            tv_product_min.setText(productInfoEntity.getMinPrice());
        }
        if ("-1".equals(productInfoEntity.getMaxPrice())) {
            tv_product_max.setText("---");
        } else {
            tv_product_max.setText(productInfoEntity.getMaxPrice());
        }
        if ("-1".equals(productInfoEntity.getMinDate())) {
            tv_product_min_date.setText("---");
        } else {
            tv_product_min_date.setText(productInfoEntity.getMinDate());
        }
        if ("-1".equals(productInfoEntity.getMaxDate())) {
            tv_product_max_date.setText("---");
        } else {
            tv_product_max_date.setText(productInfoEntity.getMaxDate());
        }
        if ("-1".equals(productInfoEntity.getUnit())) {
            tv_product_unit.setText("---");
        } else {
            // A unit value of "kg" is shown as "单位:kg"; the "-1" check above means a missing unit
            // gets "---" without the label.
            tv_product_unit.setText("单位:" + productInfoEntity.getUnit());
        }
        if ("-1".equals(productInfoEntity.getUpdateTime())) {
            tv_product_time.setText("---");
        } else {
            tv_product_time.setText(productInfoEntity.getUpdateTime());
        }
        // The button style must be refreshed after copying the flag, because concerned() reads
        // isConcerned rather than the entity.
        isConcerned = productInfoEntity.getConcerned();
        concerned();
        // Status -1 colours the price fields green with a down arrow, 0 black with no arrow, 1 red
        // with an up arrow; any other value keeps whatever colours and arrow were set before.
        switch (productInfoEntity.getStatus()) {
            case -1:
                //跌
                tv_product_day_avg.setTextColor(getResources().getColor(R.color.green));
                tv_product_range.setTextColor(getResources().getColor(R.color.green));
                tv_product_percent.setTextColor(getResources().getColor(R.color.green));
                tv_product_seven_day_avg.setTextColor(getResources().getColor(R.color.green));
                tv_product_min.setTextColor(getResources().getColor(R.color.green));
                tv_product_max.setTextColor(getResources().getColor(R.color.green));
                tv_product_min_date.setTextColor(getResources().getColor(R.color.green));
                tv_product_max_date.setTextColor(getResources().getColor(R.color.green));
                Drawable dw_green = getResources().getDrawable(R.mipmap.tv_down);
                // Compound drawables are drawn at their bounds, so without setBounds the arrow
                // would have zero size and not appear.
                dw_green.setBounds(0, 0, dw_green.getMinimumWidth(), dw_green.getMinimumHeight());
                tv_product_percent.setCompoundDrawables(dw_green, null, null, null); // 设置左图标
                break;
            case 0:
                //平
                tv_product_day_avg.setTextColor(getResources().getColor(R.color.black));
                tv_product_range.setTextColor(getResources().getColor(R.color.black));
                tv_product_percent.setTextColor(getResources().getColor(R.color.black));
                tv_product_seven_day_avg.setTextColor(getResources().getColor(R.color.black));
                tv_product_min.setTextColor(getResources().getColor(R.color.black));
                tv_product_max.setTextColor(getResources().getColor(R.color.black));
                tv_product_min_date.setTextColor(getResources().getColor(R.color.black));
                tv_product_max_date.setTextColor(getResources().getColor(R.color.black));
                // Clears an arrow left over from an earlier response with a different status.
                tv_product_percent.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                //涨
                tv_product_day_avg.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_range.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_percent.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_seven_day_avg.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_min.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_max.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_min_date.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                tv_product_max_date.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                Drawable dw_red = getResources().getDrawable(R.mipmap.tv_up);
                dw_red.setBounds(0, 0, dw_red.getMinimumWidth(), dw_red.getMinimumHeight());
                tv_product_percent.setCompoundDrawables(dw_red, null, null, null); // 设置左图标
                break;
        }
    }

    /**
     * Redraws the follow button from isConcerned: followed gives black text on an outlined button
     * reading "已关注", not followed gives white text on the gradient reading "+关注". Callers change
     * the flag first, then call this.
     */
    private void concerned() {
        if (isConcerned) {
            tv_product_concerned.setUsingGradient(false);
            tv_product_concerned.setTextColor(getResources().getColor(R.color.black));
            tv_product_concerned.setStrokeColor(getResources().getColor(R.color.result_view));
            tv_product_concerned.setText("已关注");
        } else {
            tv_product_concerned.setUsingGradient(true);
            tv_product_concerned.setTextColor(getResources().getColor(R.color.white));
            tv_product_concerned.setText("+关注");
            tv_product_concerned.setStrokeColor(getResources().getColor(R.color.white));
        }
    }

    private void initProductInfo() {
        // Ends up holding the logged-in user id, or null when nobody is logged in, so the same
        // request serves both cases.
        String userId=null;
        if (BaseApp.getInstance().userId!=null){
            userId= BaseApp.getInstance().userId;
        }
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("classifyId", recordsDao.getClassifyId())
                .add("productName", recordsDao.getProductName())
                .add("userId", userId)
                .build();
        // One request drives the whole stats block; there is no cache, so a failure leaves
        // whatever the previous response rendered.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class)
                        .market_getProductDetail(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<ProductInfoEntity>>() {

                    @Override
                    public void onSuccess(BaseResponse<ProductInfoEntity> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // Stops the pull-to-refresh spinner on both outcomes, since onRefresh
                        // starts this request without stopping it itself.
                        refresh.setRefreshing(false);
                        // Success needs both code 200 and non-null data; code 200 with null data
                        // is treated like a failure and shows the empty-state layout.
                        if (response.getCode() == 200 && response.getData() != null) {
                            bll_nodata.setVisibility(View.INVISIBLE);
                            productInfoEntity = response.getData();
                            initInfo();
                        } else {
                            bll_nodata.setVisibility(View.VISIBLE);
                            // The server message is toasted as is, even if it is empty.
                            showCenterToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A transport failure leaves bll_nodata and the displayed values
                        // unchanged, so stale data stays on screen.
                        refresh.setRefreshing(false);
                        ProgressDialogUtil.dismissProgressDialog();
                        showCenterToast(msg);
                    }
                });

    }

    private void initWebView() {
        Log.i(TAG, "pub");
        // Builds the chart page address from the current record; Uri.encode escapes the product
        // name so a space becomes "%20" and non-ASCII text is percent-encoded, while classifyId is
        // appended as it is.
        url = "file:///android_asset/statistics/pages/market/price-trend.html?productName=" + Uri.encode(recordsDao.getProductName()) + "&classifyId=" + recordsDao.getClassifyId() + "&targetServer=pub";

        webView.getSettings().setDomStorageEnabled(true);
        // The chart page is script-driven and calls back through the "android" bridge added below,
        // so JavaScript must be on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.loadUrl(url);
        // Returning true after loading the URL ourselves keeps every link inside this WebView
        // rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });


        //日期选择器
        datePicker = new DateBluePicker(this);
        datePicker.setOnDateChangeListener(onDateChangeListener);
        // Exposes JsInterface to page script under the name "android", so the page calls
        // android.showDatePicker().
        webView.addJavascriptInterface(new JsInterface(), "android");


    }

    @Override
    public void onRefresh() {
        // The 800 ms delay means the activity can be destroyed before the runnable runs; onDestroy
        // nulls webView so the check below stops the reload in that case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                webView.reload();
                // A successful response calls initInfo, which loads the chart URL again right
                // after this reload.
                initProductInfo();
            }
        }, 800L);
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // Blanks the page, drops history and detaches the view from its parent before
            // destroy(), then clears the field so later callbacks see null.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three views route to this activity's onClick; the refresh layout calls onRefresh on
        // a pull.
        tv_product_concerned.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        refresh.setOnRefreshListener(this);

    }


    private class JsInterface {
        @JavascriptInterface
        public void showDatePicker() {
            runOnUiThread(() -> {
                // Dialogs may only be shown on the main thread, hence the runOnUiThread wrapper.
                datePicker.show();
            });
        }
    }

    private DateBluePicker datePicker;
    private final DateBluePicker.onDateChangeListener onDateChangeListener = new DateBluePicker.onDateChangeListener() {
        @Override
        public void onDateChange(int startYear, int month) {
            // Passes the chosen year and month to the page's onDateChange function as quoted
            // strings; month 3 is sent as "3", with no zero padding.
            webView.loadUrl("javascript:onDateChange(\"" + startYear + "\",\"" + month + "\")");

        }

        @Override
        public void onDateRangeChange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both header icons behave like the back key: post the refresh event, then close.
            case R.id.iv_left:
                EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                finish();
                break;
            case R.id.iv_right:
                EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                finish();
                break;
            case R.id.tv_product_concerned:
                // A logged-out user is sent to the login screen instead, so concernedBtn only ever
                // runs with a non-empty userId.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().userId)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    concernedBtn();
                }


                break;
        }
    }

    /**
     * Chooses the action from isConcerned: when following, unfollow only after a confirmation
     * dialog; when not, follow at once with no prompt.
     */
    private void concernedBtn() {
        if (isConcerned) {
            myDialog.setGone()
                    .setTitle("提示")
                    .setMsg("确认要取消关注吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", -15447602, v -> {
                                // The progress dialog appears immediately, but the unfollow
                                // request is sent only after an 800 ms delay.
                                ProgressDialogUtil.showProgressDialog(this, "取消中...");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> param = new HashMap<>();
                                        param.put("classifyId", recordsDao.getClassifyId());
                                        param.put("productName", recordsDao.getProductName());
                                        param.put("userId", BaseApp.getInstance().userId);
                                        // The unfollow body is plain JSON with three keys,
                                        // classifyId, productName and userId, built with Gson
                                        // rather than RequestBodyBuilder.
                                        String str = new Gson().toJson(param);
                                        RequestBody body = RequestBody.create(MediaType.parse("application/json"), str);

                                        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class)
                                                        .market_unFollow(body),
                                                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                                                    @Override
                                                    public void onSuccess(BaseResponse<Object> response) {
                                                        ProgressDialogUtil.dismissProgressDialog();
                                                        // The flag flips only when the code is 200 and the
                                                        // success flag is set; otherwise the button stays
                                                        // "已关注" and only the message is shown.
                                                        if (response.getCode() == 200 && response.getSuccess()) {
                                                            isConcerned = false;
                                                            concerned();
                                                        }
                                                        showCenterToast(response.getMsg());
                                                        // Unlike the follow path, this event is posted
                                                        // whenever a response arrives, even if the unfollow
                                                        // was refused.
                                                        EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                                                    }

                                                    @Override
                                                    public void onFail(String msg) {
                                                        ProgressDialogUtil.dismissProgressDialog();
                                                        showCenterToast(msg);
                                                    }
                                                });
                                    }
                                }, 800L);

                            }
                    ).show();


        } else {

            List<FilterBean.TableMode> list = new ArrayList<>();
            // The follow API takes a list of products; this sends a one-element list, with
            // classifyId turned into a string by the + "" concatenation.
            list.add(new FilterBean.TableMode(recordsDao.getProductName(), recordsDao.getClassifyId() + ""));
            ProductFollowEntity entity = new ProductFollowEntity();
            entity.setUserId(BaseApp.getInstance().userId);
            entity.setProductDetailParamList(list);
            String str = new Gson().toJson(entity);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), str);
            RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class)
                            .market_productFollow(body),
                    new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {

                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            // No progress dialog is shown on this path, so this dismiss only
                            // closes one left open elsewhere.
                            ProgressDialogUtil.dismissProgressDialog();
                            if (response.getCode() == 200 && response.getSuccess()) {
                                isConcerned = true;
                                concerned();
                                // The refresh event is posted only after a confirmed follow, so a
                                // refused follow sends no event.
                                EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                            }
                            showCenterToast(response.getMsg());


                        }

                        @Override
                        public void onFail(String msg) {
                            ProgressDialogUtil.dismissProgressDialog();
                            showCenterToast(msg);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed() so the event goes out before the activity finishes.
        EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
        super.onBackPressed();
    }
}
