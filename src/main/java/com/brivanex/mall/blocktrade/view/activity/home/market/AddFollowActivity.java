/*
 * Lets the user pick products to follow. initView requests the full product list, and on a 200
 * response with data it shows the list as a three-column multi-select label grid. tv_confirm
 * collects the selected labels and posts them, with the current user id, as a JSON body to the
 * follow endpoint. On a successful follow, and on both back paths, a REQUEST_MARKET_ACTIVITY event
 * is posted over EventBus before the screen finishes; failures only show a centered toast.
 */
package com.brivanex.mall.blocktrade.view.activity.home.market;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.market.FilterBean;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MarketPriceService;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TypeLabelGridLayout;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.ToastUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class AddFollowActivity extends BaseActivity {

    @ViewInject(R.id.bll_search)
    BiscuitLinearLayout bll_search;
    @ViewInject(R.id.tv_confirm)
    BiscuitTextView tvConfirm;
    @ViewInject(R.id.tv_reset)
    BiscuitTextView tvReset;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.lgl_label)
    TypeLabelGridLayout lglLabel;
    /**
     * Empty until the product request succeeds, then replaced wholesale by the server list.
     */
    private List<FilterBean> typeLabelLists = new ArrayList<>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_follow;
    }

    @Override
    protected void initView() {
        super.initView();

        initgetData();
        Utils.setStatusTextColor(true, this);//设置为深色调
    }

    private void initgetData() {
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_getAllProduct(), new RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<FilterBean>>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<FilterBean>> response) {
                // Each callback dismisses the progress dialog first, whatever the outcome.
                ProgressDialogUtil.dismissProgressDialog();
                // Both a 200 code and non-null data are required; otherwise the server message is
                // toasted and the grid is never filled.
                if (response.getCode() == 200 && response.getData() != null) {
                    typeLabelLists = response.getData();
                    setViewData();
                } else {
                    ToastUtils.showCenterToast(AddFollowActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                ToastUtils.showCenterToast(AddFollowActivity.this, msg);
            }
        });

    }

    private void setViewData() {
        // Multi-select lets several products be followed with a single confirm.
        lglLabel.setMulEnable(true);
        lglLabel.setColumnCount(3);
        lglLabel.setLabelBg(R.drawable.flow_popup);
        lglLabel.setGridData(typeLabelLists);
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvConfirm.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        bll_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Posted before finish, the same as in onBackPressed, so leaving through either
                // back path sends the event.
                EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                finish();
                break;
            case R.id.bll_search:
                IntentUtil.get().goActivity(this, MarketSearchActivity.class);
                break;
            case R.id.tv_reset:
                // runOnUiThread runs the reset at once when the caller is already on the UI
                // thread, which is where click callbacks arrive.
                runOnUiThread(() -> {
                    lglLabel.resetData();
                });
                break;
            case R.id.tv_confirm:
                lglLabel.getLabel();
                List<FilterBean.TableMode> selectedLabels = new ArrayList<>();
                selectedLabels = lglLabel.getLabel();
                // An empty selection sends no request and shows no message.
                if (selectedLabels.size() > 0) {
                    uploadData(selectedLabels);
                }
                break;
        }
    }

    private void uploadData(List<FilterBean.TableMode> selectedLabels) {
        // Gson serializes this entity, so the JSON keys follow its field names. The user id comes
        // from the BaseApp singleton.
        ProductFollowEntity productFollowEntity = new ProductFollowEntity();
        productFollowEntity.setUserId(BaseApp.getInstance().userId);
        productFollowEntity.setProductDetailParamList(selectedLabels);
        String jsonString = new Gson().toJson(productFollowEntity);
        // The body is sent with an application/json media type, as raw JSON rather than form
        // fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonString);
        RetrofitPresenter.request(RetrofitPresenter.testApi(MarketPriceService.class).market_productFollow(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both the 200 code and the success flag. Only then is the event
                // posted and the activity closed; otherwise the activity stays open with the
                // server message shown.
                if (response.getCode() == 200 && response.getSuccess()) {
                    EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
                    showCenterToast(response.getMsg());
                    finish();
                } else {
                    showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Posted before super so the event goes out before the activity finishes, the same as the
        // iv_back path.
        EventBus.getDefault().post(new MessageEvent("REQUEST_MARKET_ACTIVITY"));
        super.onBackPressed();
    }
}
