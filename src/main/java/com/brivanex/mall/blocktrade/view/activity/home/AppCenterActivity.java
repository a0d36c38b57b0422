/*
 * Presents a grid of entry tiles and routes each tap, by view id, to a target. Some tiles open an
 * in-app activity directly, some first require a login token and send the user to the login screen
 * without one, and some open a WeChat mini program after a confirmation dialog. The central
 * kitchen tile first requests account info, and the path it opens comes from the server response.
 * On start, a logged-in user also gets an enterprise certification query, which records its
 * outcome in a field.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.login.CentralKitchenEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.InsuranceServiceActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.LifeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.SmartHouseEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.transport.IntelligentTransportationActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.WalkActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * Describe:应用中心
 */
@SuppressLint("NonConstantResourceId")
public class AppCenterActivity extends BaseActivity {
    @ViewInject(R.id.tv_main_collection)
    private TextView tvMainCollection;

    @ViewInject(R.id.tv_main_sale)
    private TextView tvMainSale;

    @ViewInject(R.id.tv_main_transport)
    private TextView tvMainSransport;

    @ViewInject(R.id.tv_main_storehome)
    private TextView tvMainStorehome;

    @ViewInject(R.id.tv_main_walk)
    private TextView tvMainWalk;

    @ViewInject(R.id.tv_main_banking)
    private TextView tvMainBanking;

    @ViewInject(R.id.tv_main_bidding)
    private TextView tvMainBidding;

    @ViewInject(R.id.tv_main_life)
    private TextView tvMainLife;

    @ViewInject(R.id.tv_main_shopping)
    private TextView tvMainShopping;
    @ViewInject(R.id.tv_finance_credit)
    private TextView tv_finance_credit;
    @ViewInject(R.id.tv_centarl_kitchen)
    private TextView tv_centarl_kitchen;
    @ViewInject(R.id.tv_main_lyproject)
    private TextView tv_main_lyproject;
    @ViewInject(R.id.tv_driving_school)
    private TextView tv_driving_school;
    @ViewInject(R.id.tv_main_shopping_dazong)
    private TextView tv_main_shopping_dazong;
    @ViewInject(R.id.tv_main_multi_business)
    private TextView tv_main_multi_business;
    @ViewInject(R.id.tv_main_environmental_protection)
    private TextView tv_main_environmental_protection;
    @ViewInject(R.id.tv_main_work_help)
    private TextView tv_main_work_help;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_app_center;
    }

    @Override
    protected void initView() {
        super.initView();
        // Passing this activity as the listener is what delivers the back-icon tap to the
        // R.id.iv_left case in onClick.
        setTitle3("应用中心", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        // No network call is made here when the user is not logged in, because
        // postEnterpriseConfirm returns early on an empty token.
        postEnterpriseConfirm();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvMainCollection.setOnClickListener(this);
        tvMainSale.setOnClickListener(this);
        tvMainSransport.setOnClickListener(this);
        tvMainStorehome.setOnClickListener(this);
        tvMainWalk.setOnClickListener(this);
        tvMainBanking.setOnClickListener(this);
        tvMainBidding.setOnClickListener(this);
        tvMainLife.setOnClickListener(this);
        tvMainShopping.setOnClickListener(this);
        tv_finance_credit.setOnClickListener(this);
        tv_centarl_kitchen.setOnClickListener(this);
        tv_main_lyproject.setOnClickListener(this);
        tv_driving_school.setOnClickListener(this);
        tv_main_shopping_dazong.setOnClickListener(this);
        tv_main_multi_business.setOnClickListener(this);
        tv_main_environmental_protection.setOnClickListener(this);
        tv_main_work_help.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every tile was registered in initListener with this activity as its listener, so every
        // tap lands in this switch. An id that has no case does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_main_collection:
                // Four tiles open the same WebloadActivity. They differ only in the integer passed
                // as the extra object: 1, 2, 110 and 8.
                IntentUtil.get().goActivityObj(this, WebloadActivity.class, 1);
                break;
            case R.id.tv_main_sale:
                IntentUtil.get().goActivityObj(this, WebloadActivity.class, 2);
                break;
            case R.id.tv_main_transport:
                IntentUtil.get().goActivity(this, IntelligentTransportationActivity.class);
                break;
            case R.id.tv_main_storehome:
                // This is the login gate shared with the finance and central kitchen tiles. If the
                // token is null or empty, the user goes to LoginOtherActivity with 1. Otherwise
                // the user goes to the tile's own screen.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    IntentUtil.get().goActivity(this, SmartHouseEntryActivity.class);
                }
                break;
            case R.id.tv_main_walk:
                IntentUtil.get().goActivity(this, WalkActivity.class);
                break;
            case R.id.tv_main_banking:
                IntentUtil.get().goActivityObj(this, WebloadActivity.class, 110);
                break;
            case R.id.tv_main_bidding:
                alertShowJump("即将为您跳转集贸商城微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_2", "");
                break;
            case R.id.tv_main_life:
                IntentUtil.get().goActivity(this, LifeActivity.class);
                break;
            case R.id.tv_main_shopping:
                // This launch builds the Intent by hand because B2CEntryActivity takes three named
                // extras. All three are sent as empty strings from this entry point.
                Intent intent = new Intent(mContext, B2CEntryActivity.class);
                intent.putExtra("shopId", "");
                intent.putExtra("productId", "");
                intent.putExtra("skuId", "");
                startActivity(intent);
                break;
            case R.id.tv_finance_credit:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    IntentUtil.get().goActivity(this, InsuranceServiceActivity.class);
                }
                break;
            case R.id.tv_centarl_kitchen:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    // The Handler is created here on the main thread, so after the 800 ms delay
                    // the progress dialog and the request both start on the UI thread. The dialog
                    // is dismissed in either callback of getAccountInfo.
                    new Handler().postDelayed(() -> {
                        ProgressDialogUtil.showProgressDialog(this, getString(R.string.loading));
                        getAccountInfo(BaseApp.getInstance().userPhone);
                    }, 800);
                }
                break;
            case R.id.tv_main_lyproject:
                IntentUtil.get().goActivityObj(this, WebloadActivity.class, 8);
                break;
            case R.id.tv_driving_school:
                // The third argument is the mini-program page path. The bidding tile passes an
                // empty path, so alertShowJump leaves req.path unset for it.
                alertShowJump("即将为您跳转远航驾校微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_1", "pages/index?path=/packageA/pages/drivingSchool");
                break;
            case R.id.tv_main_shopping_dazong:
                IntentUtil.get().goActivity(this, MainActivity.class);
                break;
            case R.id.tv_main_multi_business:
                alertShowJump("即将为您跳转多经商业微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_1", "packageC/mobile-vendor/pages/index/index");
                break;
            case R.id.tv_main_environmental_protection:
                alertShowJump("即将为您跳转再生资源微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_3", "pages/index/index");
                break;
            case R.id.tv_main_work_help:
                alertShowJump("即将为您跳转就业帮微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_4", "pages/index/index");
                break;
        }
    }

    /**
     * Holds the latest mini-program launch request. It is replaced with a fresh object on every
     * confirm tap.
     */
    private WXLaunchMiniProgram.Req req;

    /**
     * @param wetchID 打开的微信小程序id
     * @param path    小程序路径
     */
    public void alertShowJump(String message, String wetchID, String path) {
        // myDialog is inherited from the base activity. Cancel has a null listener, so it only
        // closes the dialog. The confirm button colour is an opaque ARGB value.
        myDialog.setGone().setTitle("提示")
                .setMsg(message)
                .setNegativeButton("取消", null)
                .setPositiveButtonBg("确定", 0xFF1449CE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Building a new Req on every confirm means a path from an earlier dialog
                        // never carries over into a launch that passes an empty path.
                        req = new WXLaunchMiniProgram.Req();
                        if (!StringUtils.isEmptyAndNull(path))
                            req.path = path;                  //拉起小程序页面的可带参路径。不填默认拉起小程序首页
                        LogUtils.e(TAG, "---------" + req.path);
                        req.userName = wetchID;                  //拉起的小程序的username
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
                        BaseApp.getInstance();
                        // The request goes out through the static WeChat API object held by
                        // BaseApp. If the user confirms, the mini program is opened as its release
                        // build.
                        BaseApp.api.sendReq(req);
                    }
                }).show();
    }

    /**
     * 获取开通账户信息
     */
    private void getAccountInfo(String userPhone) {
        // Success needs two checks. The outer response must have code 200 and non-null data, and
        // then the inner code must equal the string "0". In that case the inner jsonData becomes
        // the mini-program path. Examples: outer 200 with inner "0" opens the dialog; outer 200
        // with inner "1" toasts the inner msg; outer 500 toasts the outer msg.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).getAccountInfo(userPhone), new RetrofitPresenter.IResponseListener<BaseResponse<CentralKitchenEntity>>() {
            @Override
            public void onSuccess(BaseResponse<CentralKitchenEntity> data) {
                //停止圆形ProgressDialog
                ProgressDialogUtil.dismissProgressDialog();
                if (data.getCode() == 200 && data.getData() != null) {
                    if (data.getData().getCode().equals("0")) {
                        alertShowJump("即将为您跳转青禾央厨配送微信小程序，同意请点击“确定”。", "MINI_PROGRAM_ID_5", data.getData().getJsonData());
                    } else {
                        showCenterToast(data.getData().getMsg());
                    }
                } else {
                    showCenterToast(data.getMsg());
                }

            }

            // A failed request only closes the progress dialog and shows the user no message.
            @Override
            public void onFail(String error) {
                //停止圆形ProgressDialog
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Records the result of the enterprise certification query. It stays false when no token
     * exists, and onFail leaves it unchanged.
     */
    private Boolean isEnterpriseConfirm = false;

    /**
     * 企业认证信息获取
     */
    private void postEnterpriseConfirm() {
        // Without a token the request is skipped.
        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
            return;
        }
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(),
                new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<EntterPriseInfoEntity> data) {
                        // Logs the whole response as pretty-printed JSON under a fixed tag.
                        LogUtils.e("getClassify1", "----------" + GsonUtils.formatJson(new Gson().toJson(data)));
                        // The flag becomes true only when the code is 200 and data is present. Any
                        // other successful response resets it to false.
                        if (data.getCode() == 200 && data.getData() != null) {
                            isEnterpriseConfirm = true;
                        } else {
                            isEnterpriseConfirm = false;
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }

                });
    }
}
