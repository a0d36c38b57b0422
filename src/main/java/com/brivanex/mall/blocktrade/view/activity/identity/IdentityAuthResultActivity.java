/*
 * Shows the outcome of an enterprise identity authentication and lets the user continue from it.
 * On setup it registers with EventBus and fires two independent requests. The confirmation
 * request's response code is kept in confirmCode and drives seData's choice of icon, texts, colors
 * and button label. The enterprise-info request's data is kept in enterpriseEntity. The button
 * handler reads confirmCode to decide whether to open the authentication screen before finishing,
 * and a forced-logout message sends the user to the login screen instead.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.EnterpriseEntity;
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class IdentityAuthResultActivity extends BaseActivity {
    @ViewInject(R.id.iv_auth_result)
    private ImageView iv_auth_result;
    @ViewInject(R.id.tv_auth_result)
    private TextView tv_auth_result;
    @ViewInject(R.id.tv_auth_result_show)
    private TextView tv_auth_result_show;
    @ViewInject(R.id.lil_auth_fail)
    private LinearLayout lil_auth_fail;

    @ViewInject(R.id.tv_auth_fail_reason)
    private TextView tv_auth_fail_reason;

    @ViewInject(R.id.btn_auth_result)
    private Button btn_auth_result;
    /**
     * Filled only by the postEnterpriseInfo response.
     */
    private EnterpriseEntity enterpriseEntity;
    /**
     * Stays 0 until the confirmation request succeeds; with 0, the button only finishes, because 0
     * is excluded from the branch that reopens authentication.
     */
    private int confirmCode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_identity_auth_result;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration happens here and is undone in onDestroy; forced-logout events arrive on the
        // main thread in onMessageEventMainThread.
        EventBus.getDefault().register(this);
        Utils.setStatusTextColor(true,this);
        // The two requests are not ordered relative to each other, and each callback dismisses the
        // progress dialog on its own.
        postEnterpriseConfirm();
        postEnterpriseInfo();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The activity itself is the click listener, and onClick dispatches on the view id.
        btn_auth_result.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_auth_result:
                // 40015, 40017 and unlisted failure codes open the authentication screen. Every
                // code finishes this screen.
                if (confirmCode==40015){//认证失败-重新认证
                    IntentUtil.get().goActivity(IdentityAuthResultActivity.this, IdentityAuthenticationActivity.class);
                } else if (confirmCode==40017){//并不是企业用户
                    IntentUtil.get().goActivity(IdentityAuthResultActivity.this, IdentityAuthenticationActivity.class);
                } else if (confirmCode!=0 && confirmCode!=200 && confirmCode!=40014 && confirmCode!=40016){
                    IntentUtil.get().goActivity(IdentityAuthResultActivity.this, IdentityAuthenticationActivity.class);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, so the call is skipped when registration never
        // took place.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event){
        // Every message is logged, but only the login-request message is acted on.
        LogUtils.e(TAG,"============="+event.getMessage());
        if (CommonConstants.REQUEST_LOGIN_CODE_ACTIVITY.equals(event.getMessage())) {//用户被顶下线，-重新登录
            //退出登录到login界面
            IntentUtil.get().goActivityObj(IdentityAuthResultActivity.this, LoginOtherActivity.class,0);
            finish();
        }
    }

    /**
     * 企业认证确认
     * 返回：状态码
     */
    private void postEnterpriseConfirm() {
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(MineService.class).postEnterpriseConfirm(),
                new RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>>() {

            @Override
            public void onSuccess(BaseResponse<EntterPriseInfoEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                seData(response.getCode());
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure no result views are set and confirmCode keeps its previous value.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Stores the code first so the button handler sees it. 40015 and any unlisted code build the
     * same failure layout, including the reason views. 40014 shows the progress icon with orange
     * text. 40017 shows the fail icon and the not-enterprise text without the reason views or a
     * color change. 40016 changes only the button label.
     */
    private void seData(int code) {
        confirmCode=code;
        if (code != 200) {
            switch (code) {
                case 40014://认证审核中
                    iv_auth_result.setVisibility(View.VISIBLE);
                    iv_auth_result.setImageResource(R.mipmap.ic_auth_progress);
                    tv_auth_result.setVisibility(View.VISIBLE);
                    tv_auth_result.setText(getResources().getString(R.string.tv_auth_progress));
                    tv_auth_result.setTextColor(getResources().getColor(R.color.tv_red_F87B0A));
                    tv_auth_result_show.setVisibility(View.VISIBLE);
                    btn_auth_result.setText(getResources().getString(R.string.tv_auth_finish));
                    break;
                case 40015://认证失败
                    iv_auth_result.setVisibility(View.VISIBLE);
                    iv_auth_result.setImageResource(R.mipmap.ic_auth_fail);
                    tv_auth_result.setVisibility(View.VISIBLE);
                    tv_auth_result.setText(getResources().getString(R.string.tv_auth_fail));
                    tv_auth_result.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                    tv_auth_fail_reason.setVisibility(View.VISIBLE);//认证失败原因：
                    lil_auth_fail.setVisibility(View.VISIBLE);
                    btn_auth_result.setText(getResources().getString(R.string.tv_auth_again));
                    break;
                case 40016:
                    btn_auth_result.setText(getResources().getString(R.string.tv_auth_finish));
                    break;
                case 40017://并不是企业用户-请去认证
                    iv_auth_result.setVisibility(View.VISIBLE);
                    iv_auth_result.setImageResource(R.mipmap.ic_auth_fail);
                    tv_auth_result.setText(getResources().getString(R.string.tv_auth_no));
                    tv_auth_result.setVisibility(View.VISIBLE);
                    btn_auth_result.setText(getResources().getString(R.string.tv_auth_toinfo));
                    break;
                default://认证失败
                    iv_auth_result.setVisibility(View.VISIBLE);
                    iv_auth_result.setImageResource(R.mipmap.ic_auth_fail);
                    tv_auth_result.setVisibility(View.VISIBLE);
                    tv_auth_result.setText(getResources().getString(R.string.tv_auth_fail));
                    tv_auth_result.setTextColor(getResources().getColor(R.color.tv_red_FF4747));
                    tv_auth_fail_reason.setVisibility(View.VISIBLE);//认证失败原因：
                    lil_auth_fail.setVisibility(View.VISIBLE);
                    btn_auth_result.setText(getResources().getString(R.string.tv_auth_again));
                    break;
            }
        } else {
            //企业认证通过-认证成功
            iv_auth_result.setVisibility(View.VISIBLE);
            iv_auth_result.setImageResource(R.mipmap.ic_auth_passed);
            tv_auth_result.setVisibility(View.VISIBLE);
            btn_auth_result.setText(getResources().getString(R.string.tv_auth_finish));
        }
    }

    /**
     * 获取企业用户信息接口
     * 传入：用户id
     * 主要获取是企业用户信息--没有用到
     */
    private void postEnterpriseInfo() {
        String json;
        // The body is a JSON object with a single buyerUserId key, taken from the application
        // instance.
        Map<String, Object> params = new HashMap<>();
        params.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "--------------" + params.toString());
        Gson gson = new Gson();
        json = gson.toJson(params);
        // The request body is sent with the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postEnterpriseInfo(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<EnterpriseEntity>>() {

            @Override
            public void onSuccess(BaseResponse<EnterpriseEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Data is kept when the code is 200 or data is present, so a 200 response with
                // null data leaves enterpriseEntity null.
                if (response.getCode() == 200 || response.getData() != null) {
                    enterpriseEntity = response.getData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // On failure nothing is stored; the error is only logged.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + errorMsg);
            }
        });
    }
}
