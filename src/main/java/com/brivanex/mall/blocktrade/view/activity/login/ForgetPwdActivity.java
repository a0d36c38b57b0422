/*
 * Lets a user reset a forgotten password by phone number: they request an SMS verification code,
 * then submit that code with a new password typed twice. Tapping the code label checks the network
 * and phone number, starts a once-per-second countdown run by mHandler that keeps the label
 * disabled, and posts the code request as JSON. Text watchers copy the two password fields into
 * password and spassword and show each eye toggle only while its field is non-empty. The confirm
 * button reads the phone and code, runs checkNumAndPwd, then posts the reset; a 200 reply opens
 * LoginActivity with the loginIndex received at start, any other result restores the button.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.edt_find_phone)
    private EditText edt_find_phone;
    @ViewInject(R.id.tv_find_auth_code)
    private TextView tv_find_auth_code;
    @ViewInject(R.id.edt_find_auth_code)
    private EditText edt_find_auth_code;
    @ViewInject(R.id.edt_setting_pwd)
    private EditText edt_setting_pwd;
    @ViewInject(R.id.edt_setting_spwd)
    private EditText edt_setting_spwd;
    @ViewInject(R.id.btn_login)
    private BiscuitButton btn_login;
    @ViewInject(R.id.iv_pwd_switch)
    private ImageView iv_pwd_switch;
    @ViewInject(R.id.iv_spwd_switch)
    private ImageView iv_spwd_switch;

    /**
     * account and code_auth are filled in onClick, password and spassword by the text watchers;
     * these four values are what checkNumAndPwd validates and what the requests send.
     */
    private String account;
    private String code_auth;
    private String password;
    private String spassword;

    private boolean isEyeVisible = false;
    private boolean isSEyeVisible = false;

    /**
     * Counts down from 90 through 0, so one countdown runs for 91 ticks; it returns to 90 when the
     * countdown ends or when noNet runs.
     */
    private int timeCount = 90;//倒计时个数
    private boolean isSending = false;//是否正在倒计时

    private int loginIndex;
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The launching screen supplies this value through IntentUtil; the cast unboxes it, so it
        // must be a non-null Integer. It is passed back to LoginActivity after a successful reset.
        loginIndex= (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(0, R.mipmap.ic_back, 0, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The ACCOUNT watcher reaches only the default branch and does nothing; the phone and code
        // fields are read directly when the buttons are tapped.
        edt_find_phone.addTextChangedListener(new FTextWatcher(InputField.ACCOUNT));
        edt_setting_pwd.addTextChangedListener(new FTextWatcher(InputField.PASSWORD));
        edt_setting_spwd.addTextChangedListener(new FTextWatcher(InputField.SPASSWORD));
        tv_find_auth_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_pwd_switch.setOnClickListener(this);
        iv_spwd_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_find_auth_code:
                // With no network, noNet also cancels any running countdown and restores the
                // label, so the user can tap again later.
                if (!NetworkUtils.checkConnectInternet(ForgetPwdActivity.this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    noNet();
                    return;
                }
                account = edt_find_phone.getText().toString();
                if (!PhoneNumUtil.isMobileNumb(account)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // The first tick is handled with no delay, so the label is disabled before the
                // request goes out, and it stays disabled whether the request succeeds or fails.
                mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
                if (!isSending) {//开启倒计时
                    isSending = true;
                }
                // The dialog is dismissed in both callbacks of postAuthcode.
                ProgressDialogUtil.showProgressDialog(this, "获取验证码中。。。");
                postAuthcode();
                break;

            case R.id.btn_login:
                UiUtils.hideKeyboard(edt_find_auth_code);
                if (!NetworkUtils.checkConnectInternet(ForgetPwdActivity.this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    return;
                }
                // Values are trimmed here, unlike on the code-request path, so stray spaces do not
                // fail validation.
                account = edt_find_phone.getText().toString().trim();
                code_auth = edt_find_auth_code.getText().toString().trim();
                if (!checkNumAndPwd()) return;
                UiUtils.hideKeyboard(edt_setting_spwd);
                // The loading state lasts until resetLoginButton runs or the app moves to the
                // login screen.
                btn_login.setLoading(true);
                btn_login.setLoadingColors(Color.WHITE,Color.WHITE,Color.WHITE);
                btn_login.setText("修改中。。。");

                postResetPwd();

                break;
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_pwd_switch:
                // The assignment flips the flag and then tests its new value, so the first tap
                // makes it true and shows the password.
                if (isEyeVisible = !isEyeVisible) {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_pwd.setInputType(0x91);//显示密码
                } else {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_pwd.setInputType(0x81);//隐藏密码
                }
                // Changing the input type resets the cursor, so this moves it back to the end of
                // the text.
                edt_setting_pwd.setSelection(edt_setting_pwd.getText().toString().length());
                break;
            case R.id.iv_spwd_switch:
                if (isSEyeVisible = !isSEyeVisible) {
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_spwd.setInputType(0x91);//显示密码
                } else {
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_spwd.setInputType(0x81);//隐藏密码
                }
                edt_setting_spwd.setSelection(edt_setting_spwd.getText().toString().length());
                break;
        }
    }

    enum InputField {
        ACCOUNT, PASSWORD, SPASSWORD, IDENTIFY_CODE
    }

    class FTextWatcher implements TextWatcher {
        InputField current;

        public FTextWatcher(InputField t) {
            current = t;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Storing the text on every edit keeps password and spassword current for
            // checkNumAndPwd without reading the fields again.
            switch (current) {
                case PASSWORD:
                    password = editable.toString();
                    if (StringUtils.isEmptyAndNull(password)) {
                        // INVISIBLE keeps the toggle's layout space, so the field does not shift
                        // when the toggle appears.
                        iv_pwd_switch.setVisibility(View.INVISIBLE);
                    } else {
                        iv_pwd_switch.setVisibility(View.VISIBLE);
                    }
                    break;
                case SPASSWORD:
                    spassword = editable.toString();
                    if (StringUtils.isEmptyAndNull(spassword)) {
                        iv_spwd_switch.setVisibility(View.INVISIBLE);
                    } else {
                        iv_spwd_switch.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 检测账号和密码是否合法
     */
    private boolean checkNumAndPwd() {
        // Checks run in order and stop at the first failure, so only one toast appears per tap.
        if (StringUtils.isEmptyAndNull(account)) {
            showCenterToast(getString(R.string.error_phone));
            return false;
        }
        if (!PhoneNumUtil.isMobileNumb(account)) {
            showCenterToast("请输入正确的手机号!");
            return false;
        }
        if (StringUtils.isEmptyAndNull(code_auth)) {
            showCenterToast("请输入验证码!");
            return false;
        }
        // Only a minimum of 4 characters is checked; a code of 6 characters passes.
        if (code_auth.length() < 4) {
            showCenterToast("请输入4位数的验证码!");
            return false;
        }
        boolean pwdLawful = PhoneNumUtil.isPassword(password);
        boolean pwd2sLawful = PhoneNumUtil.isPassword(spassword);
        if (!pwdLawful) {
            showCenterToast(getString(R.string.error_pwd));
            return false;
        }
        if (!pwd2sLawful) {
            showCenterToast(getString(R.string.error_pwd));
            return false;
        }
        // Both passwords must pass the format rule before they are compared, so a mismatch toast
        // appears only when both are well formed.
        if (!password.equals(spassword)) {
            showCenterToast("两次输入的密码不一致，请重新核对");
            return false;
        }
        return true;
    }

    /**
     * 发送验证码
     */
    private void postAuthcode() {

        Map<String, Object> map = new HashMap<>();
        // The Gson output for this map is a flat JSON object with the keys mobile and type.
        map.put("mobile", account);
        map.put("type", 3);
        LogUtils.e(TAG, "--------------" + map.toString());
        String data = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postSendSmsCode(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // The server's message is shown whatever its code, and the countdown keeps running
                // either way.
                showCenterToast(response.getMsg());
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(msg);
                LogUtils.e(TAG, "=========" + msg.toString());
            }
        });
    }

    /**
     * 修改密码
     */
    private void postResetPwd() {

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", account);
        map.put("messageCode", code_auth);
        map.put("newPwd", password);
        // Both passwords are sent even though they were already checked to be equal.
        map.put("confirmPwd", spassword);
        String data = new Gson().toJson(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postResetPwd(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(response.getMsg());
                // Only code 200 counts as success; any other code brings back the button so the
                // user can submit again.
                if (response.getCode() == 200) {
                    IntentUtil.get().goActivityObj(ForgetPwdActivity.this, LoginActivity.class,loginIndex);
                } else {
                    resetLoginButton();
                }
            }

            @Override
            public void onFail(String msg) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + msg.toString());
                showCenterToast(msg);
                resetLoginButton();
            }
        });
    }

    private void resetLoginButton() {
        // Undoes the loading state and label set in onClick; the loading colors set there are left
        // unchanged.
        btn_login.setLoading(false);
        btn_login.setText("确认修改");
    }

    /**
     * 检测输入框状态
     */
    private void checkViewsState() {
        // Returns at once unless the account is a valid mobile number, and it changes no state in
        // either case.
        boolean onlyPhone = PhoneNumUtil.isMobileNumb(account);
        if (!onlyPhone) {
            return;
        }
        if (!StringUtils.isEmptyAndNull(code_auth)) {
            code_auth.length();
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, so the
     * activity's main thread runs these label updates.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND://倒计时
                    // Worked example: when timeCount is 0, the label shows "0 s", the count drops
                    // to -1 and another tick is queued; that tick takes the else branch, enables
                    // the label and sets the count back to 90.
                    if (timeCount >= 0) {
                        tv_find_auth_code.setText(timeCount + " s后可重新获取");
                        timeCount--;
                        LogUtils.e(TAG, "timeCount = " + timeCount);
                        tv_find_auth_code.setEnabled(false);
                        // Each tick queues the next one, one second later, so the countdown
                        // continues until the count goes below 0.
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000);
                    } else {
                        isSending = false;
                        timeCount = 90;
                        tv_find_auth_code.setEnabled(true);
                        tv_find_auth_code.setText(R.string.reclick_obtain);
                    }
                    break;

                case 1523:
                    // The payload must be a String, or this cast throws; it replaces the countdown
                    // text on the label.
                    String code = (String) msg.obj;
                    LogUtils.e(TAG, "code = " + code);
                    tv_find_auth_code.setText(code);
                    break;
            }
        }
    };

    //当无网络情况下---重置获取验证码
    private void noNet() {
        isSending = false;
        tv_find_auth_code.setEnabled(true);
        // Removing the queued tick stops the countdown chain, since each tick queues the next one.
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_find_auth_code.setText(R.string.click_obtain);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so no tick can update the label after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
