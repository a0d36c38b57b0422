/*
 * First registration step: takes a phone number and an SMS verification code, asks the server to
 * send the code, and once the agreement box is ticked passes both to LoginSettingActivity as a
 * RegisterParam. Text watchers keep account and code_auth current, and the next button re-reads
 * both fields trimmed before validating. A Handler drives a one-second countdown on the get-code
 * text that blocks new requests until it runs out or the request fails. The activity stays
 * registered on EventBus from initView to onDestroy: any String event closes it, and an agree
 * MessageEvent ticks the agreement box.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.RegisterParam;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.tv_register_login)//已有账号,前往登录
    private TextView tv_register_login;
    @ViewInject(R.id.edt_register_phone)//手机号码输入框
    private ClearEditText edt_register_phone;
    @ViewInject(R.id.edt_register_auth_code) //验证码输入框
    private EditText edt_register_auth_code;
    @ViewInject(R.id.btn_register_next) //下一步
    private Button btn_register_next;
    @ViewInject(R.id.tv_register_auth_code) //获取验证码
    private TextView tv_register_auth_code;
    @ViewInject(R.id.img_user_agree) //用户协议是否勾选
    private ImageView img_user_agree;
    @ViewInject(R.id.tv_login_privacy) //隐私政策
    private TextView tv_login_privacy;
    @ViewInject(R.id.tv_login_agreement) //用户服务协议
    private TextView tv_login_agreement;
    /**
     * Holds the phone number, not an account name; the watcher sets it untrimmed on each edit, and
     * tapping next replaces it with the trimmed text.
     */
    private String account;
    private String code_auth;
    /**
     * Set by tapping the box or by the REQUEST_LOGIN_AGREE_ACTIVITY event; next refuses to
     * continue while it is false.
     */
    private boolean isAgree = false; //是否同意协议勾选
    /**
     * Seconds left on the countdown; reset to 90 when the countdown ends or the code request
     * fails.
     */
    private int timeCount = 90;
    /**
     * Set while a countdown is running and cleared together with the reset of timeCount.
     */
    private boolean isSending = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(0, R.mipmap.ic_back, R.mipmap.ic_close, this);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Utils.setStatusTextColor(true, this);
        // Only warns; the screen still opens without a connection, and next checks again before
        // acting.
        if (!NetworkUtils.checkConnectInternet(this)) {
            alertShow("请查看网络是否连接...");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_register_next.setOnClickListener(this);
        tv_register_login.setOnClickListener(this);
        tv_login_privacy.setOnClickListener(this);
        tv_login_agreement.setOnClickListener(this);
        img_user_agree.setOnClickListener(this);
        edt_register_phone.addTextChangedListener(new RegisterTextWatcher(InputField.ACCOUNT));
        edt_register_auth_code.addTextChangedListener(new RegisterTextWatcher(InputField.IDENTIFY_CODE));
        tv_register_auth_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                finish();
                break;
            case R.id.tv_register_login:
                // Opens the login screen and closes this one.
                IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                finish();
                break;
            case R.id.tv_login_privacy: //隐私协议
                IntentUtil.get().goActivity(this, UserPrivacyActivity.class);
                break;
            case R.id.tv_login_agreement: //用户服务协议
                IntentUtil.get().goActivityObj(this, UserProtocolActivity.class, 11);
                break;
            case R.id.img_user_agree:
                // Toggles the agreement flag and its checkbox icon together.
                isAgree = !isAgree;
                if (isAgree) {
                    img_user_agree.setImageResource(R.mipmap.ic_select);
                    LogUtils.e(TAG, "=isAgree= 同意=" + isAgree);
                } else {
                    img_user_agree.setImageResource(R.mipmap.ic_unselect);
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isAgree);
                }
                break;
            case R.id.btn_register_next:
                // The network is checked before anything else, so an offline tap shows one toast
                // and validates nothing.
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    return;
                }
                account = edt_register_phone.getText().toString().trim();
                code_auth = edt_register_auth_code.getText().toString().trim();
                // Without agreement the TickAgeeDialogActivity screen opens instead, and no field
                // is checked.
                if (!isAgree) {
                    IntentUtil.get().goActivityObj(RegisterActivity.this, TickAgeeDialogActivity.class, 1);
                } else {
                    if (!PhoneNumUtil.isMobileNumb(account)) {
                        showCenterToast("请输入正确的手机号!");
                        return;
                    }
                    // The code must be at least 4 characters after trimming, and longer codes also
                    // pass: 123 fails and 123456 passes.
                    if (StringUtils.isEmptyAndNull(code_auth) || code_auth.length() < 4) {
                        showCenterToast("请输入4位数的验证码!");
                        return;
                    }
                    RegisterParam registerParam = new RegisterParam();
                    registerParam.setPhone(account);
                    registerParam.setVerificationCode(code_auth);
                    // RegisterParam is the serializable extra that LoginSettingActivity reads in
                    // initData.
                    IntentUtil.get().goActivity(RegisterActivity.this, LoginSettingActivity.class, registerParam);
                }
                break;

            case R.id.tv_register_auth_code: //获取验证码
                // Uses the watcher's untrimmed account value, because this path does not re-read
                // the field.
                if (!PhoneNumUtil.isMobileNumb(account)) {
                    alertShow("请输入正确的手机号！");
                    return;
                }
                // The first tick runs right away and disables the text, so further taps are
                // ignored until the countdown finishes; either request callback closes the
                // progress dialog.
                mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
                if (!isSending) {
                    isSending = true;
                }
                ProgressDialogUtil.showProgressDialog(RegisterActivity.this, "获取验证码中。。。");
                postAuthcode();
                break;
        }
    }

    /**
     * 用户手机号获取验证码
     */
    private void postAuthcode() {
        Map<String, Object> map = new HashMap<>();
        // The body carries only the phone number, under the key mobile.
        map.put("mobile", account);// 手机号
        LogUtils.e(TAG, "--------------" + map.toString());
        String jsonParam = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParam);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postAuthcode(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> basePHPResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                // On success only the server message is shown, and the countdown keeps running.
                showCenterToast(basePHPResponse.getMessage());
            }

            @Override
            public void onFail(String error) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(error);
                // On failure the pending tick is cancelled and the countdown state reset, so the
                // user can request a code again at once.
                mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
                isSending = false;
                timeCount = 90;
                tv_register_auth_code.setEnabled(true);
                tv_register_auth_code.setText(R.string.reclick_obtain);
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy and then drops any pending tick, so the handler stops
        // updating this screen once it is gone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onMessageEventPostThread(String event) {
        LogUtils.e("PostThread",  event);
        if (event!=null){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_LOGIN_AGREE_ACTIVITY".equals(event.getMessage())) {
            isAgree = true;
            img_user_agree.setImageResource(R.mipmap.ic_select);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts REQUEST_CODE_HOME_ACTIVITY before finishing, and the key still goes on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkViewsState() {
        boolean isAccount = PhoneNumUtil.isMobileNumb(account);
        if (!StringUtils.isEmptyAndNull(code_auth) && code_auth.length() >= 4) {
            isAccount = true;
        } else {
            isAccount = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 枚举
     */
    enum InputField {
        ACCOUNT, PASSWORD, SPASSWORD, IDENTIFY_CODE
    }

    class RegisterTextWatcher implements TextWatcher {
        InputField current;

        public RegisterTextWatcher(InputField current) {
            this.current = current;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (current) {
                case ACCOUNT:
                    account = s.toString();
                    break;
                case IDENTIFY_CODE:
                    code_auth = s.toString();
                    break;
            }
            checkViewsState();
        }
    }


    /**
     * 获取验证码倒计时
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND: //倒计时
                    // Each tick shows the remaining seconds and posts itself again 1000 ms later.
                    // Starting from 90, the text shows 90 down to 0, and the 92nd message finds -1
                    // and re-enables the text about 91 seconds after the first tap.
                    if (timeCount >= 0) {
                        tv_register_auth_code.setText(timeCount + " s后可重新获取");
                        timeCount--;
                        tv_register_auth_code.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000);
                    } else {
                        isSending = false;
                        timeCount = 90;
                        tv_register_auth_code.setEnabled(true);
                        tv_register_auth_code.setText(R.string.reclick_obtain);
                    }
                    break;
                case 1523:
                    // Messages with what 1523 carry a String in obj, which replaces the get-code
                    // text as it is.
                    String codeID = (String) msg.obj;
                    LogUtils.e(TAG, "code = " + codeID);
                    tv_register_auth_code.setText(codeID);
                    break;
            }
        }
    };

}
