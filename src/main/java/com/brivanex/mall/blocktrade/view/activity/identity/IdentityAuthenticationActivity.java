/*
 * Shows the identity-authentication choice screen. On start it posts the buyer user id to the
 * enterprise-info endpoint and keeps the returned EnterpriseEntity. Each of the three choice rows
 * stamps that entity with an auth type before opening BasicInformationActivity with it. The right
 * title action skips authentication: it goes to HomeActivity, posts a login-success event and
 * closes this screen. Only the asynchronous request callback writes the entity field, so a tap
 * before the reply arrives, or after a failed request, finds it null.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.EnterpriseEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 文件名：IdentityAuthenticationActivity
 * 功    能：身份认证
 */
public class IdentityAuthenticationActivity extends BaseActivity {
    @ViewInject(R.id.rlt_auth_group)
    private RelativeLayout rlt_auth_group;
    @ViewInject(R.id.rlt_auth_personal)
    private RelativeLayout rlt_auth_personal;
    @ViewInject(R.id.rlt_auth_business)
    private RelativeLayout rlt_auth_business;
    @ViewInject(R.id.tv_identity_top)
    private TextView tv_identity_top;
    // 传递企业实体，判断是否已认证
    private EnterpriseEntity enterpriseEntity;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 查询企业信息和认证状态
        postEnterpriseInfo();
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        setTitle2(R.string.tv_identity_authentication, 0, "稍后认证", getResources().getColor(R.color.tv_red_F87B0A), this);
        // 首字标红
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.tv_red_FF4747));
        // The span covers index 0 to 1 of the text already set from the layout, so that text must
        // hold at least one character or setSpan throws.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_identity_top.getText().toString());
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_identity_top.setText(ssb);
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_auth_personal.setOnClickListener(this);
        rlt_auth_business.setOnClickListener(this);
        rlt_auth_group.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Right title action: opens home, posts the REQUEST_LOGIN_SUC_ACTIVITY message on
            // EventBus, then finishes this screen so back does not return to it.
            case R.id.tv_right:
                IntentUtil.get().goActivity(this, HomeActivity.class);
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_LOGIN_SUC_ACTIVITY));
                finish();
                break;
            case R.id.rlt_auth_personal://个人认证
                // The three rows differ only in the TYPE_AUTH index written into the entity (1
                // here, 2 and 3 below). When the query has not filled the field, the type is
                // skipped and null is passed to BasicInformationActivity.
                if (enterpriseEntity != null) {
                    enterpriseEntity.setAuthenType(CommonConstants.TYPE_AUTH[1]);
                }
                IntentUtil.get().goActivity(this, BasicInformationActivity.class, enterpriseEntity);//跳转企业信息
                break;
            case R.id.rlt_auth_business://工商认证
                if (enterpriseEntity != null) {
                    enterpriseEntity.setAuthenType(CommonConstants.TYPE_AUTH[2]);
                }
                IntentUtil.get().goActivity(this, BasicInformationActivity.class, enterpriseEntity);//跳转企业信息
                break;
            case R.id.rlt_auth_group:
                if (enterpriseEntity != null) {
                    enterpriseEntity.setAuthenType(CommonConstants.TYPE_AUTH[3]);
                }
                IntentUtil.get().goActivity(this, BasicInformationActivity.class, enterpriseEntity);//跳转企业信息
                break;
        }
    }

    // 查询企业信息和认证状态
    private void postEnterpriseInfo() {
        // 请求参数
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The body is a JSON object with the single key buyerUserId, read from the app-wide
        // instance at the time of the call.
        paramsMap.put("buyerUserId", BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "--------------"+paramsMap.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(paramsMap));
        // retrofit订阅
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postEnterpriseInfo(body), new RetrofitPresenter.IResponseListener<BaseResponse<EnterpriseEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EnterpriseEntity> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // Success needs both code 200 and non-null data. Any other reply still yields an
                // entity, with state -1, so later taps pass a non-null object.
                if (response.getCode() == 200 && response.getData() != null) {
                    enterpriseEntity = response.getData();
                } else {
                    // 未获取到企业信息，标记为未认证
                    enterpriseEntity = new EnterpriseEntity();
                    enterpriseEntity.setState(-1);
                }
            }

            @Override
            public void onFail(String exception) {
                // On a transport failure the field is left as it was, null unless an earlier reply
                // set it; only the dialog is dismissed and the message logged.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + exception);
            }
        });
    }
}
