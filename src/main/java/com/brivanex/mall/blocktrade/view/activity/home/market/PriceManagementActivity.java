/*
 * Shows a price management menu with four market entries. Each entry is visible only when the
 * user's portal module list, fetched on every onResume, contains that entry's fixed id. The
 * success callback fills postMarketUserPortalEntityList before Judgmentid scans it, so the four
 * flags depend on that order. An empty list shows the no-management layout instead of the menu.
 * Tapping an entry opens SandManageActivity with a code from "1" to "4". A classification list for
 * parent id "0" is also fetched once in initView and kept in marketClassEntityList.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.market.MarketClassEntity;
import com.brivanex.mall.blocktrade.mvp.model.market.PostMarketUserPortalEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class PriceManagementActivity extends BaseActivity {
    /**
     * Per-market access flags; all stay false until a portal reply with data sets them.
     */
    boolean fram_management = false,
            sand_management = false,
            concrete_management = false,
            grain_oil_management = false;
    @ViewInject(R.id.ll_price_fram)
    private RelativeLayout ll_price_fram;     //农副产品行情
    @ViewInject(R.id.ll_price_sand)
    private RelativeLayout ll_price_sand;   //砂石行情
    @ViewInject(R.id.ll_price_concrete)
    private RelativeLayout ll_price_concrete;//混凝土行情
    @ViewInject(R.id.ll_price_grain_oil)
    private RelativeLayout ll_price_grain_oil;//粮油行情
    @ViewInject(R.id.ll_price_management_yes)
    private LinearLayout ll_price_management_yes;   //有行情管理
    @ViewInject(R.id.ll_price_management_no)
    private LinearLayout ll_price_management_no; //无行情管理
    /**
     * Filled by the classification request; it keeps its empty list when the reply fails or has no
     * data.
     */
    List<MarketClassEntity> marketClassEntityList = new ArrayList<>();
    /**
     * Replaced by each successful portal reply and read by Judgmentid.
     */
    List<PostMarketUserPortalEntity> postMarketUserPortalEntityList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_price_management;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("价格行情", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        initdata();
        //状态栏
        View rlTitle = this.findViewById(R.id.rl_title);
        // Pushes the title bar down by the status bar height so it is not drawn beneath the status
        // bar.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlTitle.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen comes back to the foreground, so access changes show up
        // without restarting it.
        PostMarketUserPortal();
    }

    private void PostMarketUserPortal() {

        // Asks for the user's type "1" portal modules; the login API call also sends the app key
        // and token.
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("userId", BaseApp.getInstance().userId)
                .add("type", "1")
                .build();

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MarketPriceService.class)
                        .PostMarketUserPortalModuleList(BaseApp.getInstance().AppKey, BaseApp.getInstance().Token, body),
                new RetrofitPresenter.IResponseListener<BaseResponse<List<PostMarketUserPortalEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PostMarketUserPortalEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();
                        // A 200 code with a non-null list updates the screen; any other code only
                        // toasts the server message and leaves the layouts as they were.
                        if (response.getCode() == 200 && response.getData() != null) {
                            postMarketUserPortalEntityList = response.getData();
                            // Example: a reply holding only the sand id sets sand_management to
                            // true and the other three flags to false, so only ll_price_sand stays
                            // visible inside the management layout.
                            if (postMarketUserPortalEntityList.size() > 0) {
                                fram_management = Judgmentid("2f350c92d3dc496eada9ce1bc763d124");//农副产品行情
                                sand_management = Judgmentid("51ea2101696a4f7ea34898a9716dc288");  //砂石行情
                                concrete_management = Judgmentid("aed7db562ea64a978a63540da8526d6e");//混凝土行情
                                grain_oil_management = Judgmentid("fd18583de4b34173991883ecc3a480da");//粮油行情
                                if (fram_management) {
                                    ll_price_fram.setVisibility(View.VISIBLE);
                                } else {
                                    ll_price_fram.setVisibility(View.GONE);
                                }
                                if (sand_management) {
                                    ll_price_sand.setVisibility(View.VISIBLE);
                                } else {
                                    ll_price_sand.setVisibility(View.GONE);
                                }
                                if (concrete_management) {
                                    ll_price_concrete.setVisibility(View.VISIBLE);
                                } else {
                                    ll_price_concrete.setVisibility(View.GONE);
                                }
                                if (grain_oil_management) {
                                    ll_price_grain_oil.setVisibility(View.VISIBLE);
                                } else {
                                    ll_price_grain_oil.setVisibility(View.GONE);
                                }
                                ll_price_management_no.setVisibility(View.GONE);
                                ll_price_management_yes.setVisibility(View.VISIBLE);


                            } else {
                                // An empty module list means there are no markets to manage, so
                                // the no-management layout replaces the menu.
                                ll_price_management_no.setVisibility(View.VISIBLE);
                                ll_price_management_yes.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showCenterToast(mContext, response.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                        showCenterToast(errorMsg);
                    }
                });
    }

    /**
     * 获取商品分类
     */
    private void initdata() {

        // Requests the classifications under parent id "0"; the result is stored without touching
        // any view.
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getClassifyById("0")
                , new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<MarketClassEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ArrayList<MarketClassEntity>> response) {
                        ProgressDialogUtil.dismissProgressDialog();

                        if (response.getCode() == 200 && response.getData() != null) {
                            marketClassEntityList = response.getData();
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        ll_price_fram.setOnClickListener(this);
        ll_price_sand.setOnClickListener(this);
        ll_price_concrete.setOnClickListener(this);
        ll_price_grain_oil.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Closes the screen when the title bar's left icon is tapped.
            case R.id.iv_left:
                finish();
                break;
            // All four markets open the same SandManageActivity, each with its own code: 1 farm
            // produce, 2 sand and gravel, 3 concrete, 4 grain and oil, as the labels here name
            // them.
            case R.id.ll_price_fram:  //农副产品行情管理
                IntentUtil.get().goActivity(PriceManagementActivity.this, SandManageActivity.class, "1");

                break;
            case R.id.ll_price_sand://砂石
                IntentUtil.get().goActivity(PriceManagementActivity.this, SandManageActivity.class, "2");
                break;
            case R.id.ll_price_concrete://混凝土
                IntentUtil.get().goActivity(PriceManagementActivity.this, SandManageActivity.class, "3");
                break;
            case R.id.ll_price_grain_oil://粮油管理
                IntentUtil.get().goActivity(PriceManagementActivity.this, SandManageActivity.class, "4");
                break;
        }
    }

    //判断是否有权限
    private boolean Judgmentid(String id) {
        boolean isjudgemnt = false;
        for (PostMarketUserPortalEntity postMarketUserPortalEntity : postMarketUserPortalEntityList) {
            if (postMarketUserPortalEntity.getId().equals(id)) {
                isjudgemnt = true;
            }
        }
        return isjudgemnt;
    }
}
