/*
 * Second registration step: collects an account name and a password typed twice, checks them
 * locally, then posts them to the register endpoint with the phone number and verification code
 * received from the previous screen. Text watchers copy each input into account, password and
 * spassword on every edit, and validation and the request read those copies. On a successful reply
 * the returned session values are stored in the BaseApp singleton and in the APP_LOGIN_INFO
 * preferences, and then the identity authentication screen opens. The register button shows a
 * loading state from the tap until either request callback restores it.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.login.LoginEntity;
import com.brivanex.mall.blocktrade.mvp.model.login.RegisterParam;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 账号与密码设置
 */
public class LoginSettingActivity extends BaseActivity {
    /**
     * Opened in initView, so it is null before that; written only in the success branch of
     * postRegister.
     */
    private SharedPreferences sp = null;
    /**
     * Phone number and verification code entered on the previous screen; read from the intent
     * extras in initData and sent unchanged with the register request.
     */
    private RegisterParam registerParam;
    /**
     * Raw, untrimmed text of the three inputs, kept current by RegisterTextWatcher; each stays
     * null until its field is first edited.
     */
    private String account, password, spassword;
    /**
     * Toggled by the eye icons; false means the matching field masks its text.
     */
    private boolean isEyeVisible = false; //是否查看密码可见
    private boolean isSEyeVisible = false;//是否查看重复密码可见

    @ViewInject(R.id.edt_setting_phone)
    private ClearEditText edt_setting_phone;
    @ViewInject(R.id.edt_setting_pwd)
    private EditText edt_setting_pwd;
    @ViewInject(R.id.edt_setting_spwd)
    private EditText edt_setting_spwd;
    @ViewInject(R.id.btn_register)//注册
    private BiscuitButton btn_register;
    @ViewInject(R.id.iv_pwd_switch) //密码切换
    private ImageView iv_pwd_switch;
    @ViewInject(R.id.iv_spwd_switch) //重复密码切换
    private ImageView iv_spwd_switch;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The extra is the RegisterParam that RegisterActivity passes through IntentUtil when the
        // user moves on from the phone step.
        registerParam = (RegisterParam) IntentUtil.get().getSerializableExtra(this);
        LogUtils.e(TAG, "registerParam----------" + registerParam.toString());
    }

    @Override
    protected void initView() {
        super.initView();
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = getSharedPreferences("APP_LOGIN_INFO", MODE_PRIVATE);
        setTitle(0, R.mipmap.ic_back, 0, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each watcher is tagged with the field it writes to, so one class serves all three
        // inputs.
        edt_setting_phone.addTextChangedListener(new RegisterTextWatcher(InputField.ACCOUNT));
        edt_setting_pwd.addTextChangedListener(new RegisterTextWatcher(InputField.PASSWORD));
        edt_setting_spwd.addTextChangedListener(new RegisterTextWatcher(InputField.SPASSWORD));
        iv_pwd_switch.setOnClickListener(this);
        iv_spwd_switch.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back arrow and its container both close the screen.
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_pwd_switch:
                // Flips the state first and then applies it: true shows the text as
                // visible-password input, false masks it again.
                isEyeVisible = !isEyeVisible;
                if (isEyeVisible) {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character and typing continues at the end.
                edt_setting_pwd.setSelection(edt_setting_pwd.getText().toString().length());
                break;
            case R.id.iv_spwd_switch:
                isSEyeVisible = !isSEyeVisible;
                if (isSEyeVisible) {
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_spwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_spwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                edt_setting_spwd.setSelection(edt_setting_spwd.getText().toString().length());

                break;
            case R.id.iv_right:
                finish();
                break;
            case R.id.btn_register:
                // Validation shows its own toast on failure, so the button is left untouched and
                // no request is sent.
                if (!checkViewsState()) {
                    return;
                }
                // The keyboard is hidden and the button switches to a white-spinner loading state
                // with loading text; both callbacks of postRegister restore the normal label.
                UiUtils.hideKeyboard(edt_setting_spwd);
                btn_register.setLoading(true);
                btn_register.setLoadingColors(Color.WHITE, Color.WHITE, Color.WHITE);
                btn_register.setText(getString(R.string.registerloading));
                postRegister();
                break;
        }
    }

    /**
     * 用户注册
     */
    private void postRegister() {
        // Builds the JSON body from the intent's phone and code plus the watcher copies of the
        // account and both passwords; type is the first entry of CommonConstants.TYPE_VOLUME.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", registerParam.getPhone());// 手机号
        map.put("verificationCode", registerParam.getVerificationCode()); // 验证码
        map.put("account", account);//用户名
        map.put("pwd", password);//密码
        map.put("confirm", spassword);//确认密码
        map.put("type", CommonConstants.TYPE_VOLUME[0]);

        // 只记录参数名,不记录密码等内容
        LogUtils.e(TAG, "--------------" + map.keySet());
        String jsonParam = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParam);
        // Sent through the login API service; the listener gets either the parsed response or an
        // error string.
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postRegister(requestBody), new RetrofitPresenter.IResponseListener<BaseResponse<LoginEntity>>() {
            @Override
            public void onSuccess(BaseResponse<LoginEntity> basePHPResponse) {
                ProgressDialogUtil.dismissProgressDialog();
                btn_register.setLoading(false);
                btn_register.setText(getString(R.string.tv_register));
                // Success needs both code 200 and a data object; any other reply, including 200
                // with null data, only shows the server message.
                if (basePHPResponse.getCode() == 200 && basePHPResponse.getData() != null) {
                    // Session values go into the BaseApp singleton for in-memory use, including
                    // the typed password.
                    BaseApp.getInstance().userAccount = account;
                    BaseApp.getInstance().userPwd = password;
                    BaseApp.getInstance().userPhone = basePHPResponse.getData().getPhone();
                    BaseApp.getInstance().Token = basePHPResponse.getData().getToken();
                    BaseApp.getInstance().tokenExtra = basePHPResponse.getData().getTokenExtra();
                    BaseApp.getInstance().buyerUserId = basePHPResponse.getData().getBuyerUserId();
                    BaseApp.getInstance().userId = basePHPResponse.getData().userId;
                    // The same session values except the password are persisted, any previously
                    // saved password entry is removed, and auto is set to true; apply writes
                    // asynchronously.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("userPhone", basePHPResponse.getData().getPhone());
                    editor.putString("userId", basePHPResponse.getData().userId);
                    editor.putString("account", account);
                    editor.remove("password");
                    editor.putString("tokenExtra", basePHPResponse.getData().getTokenExtra());
                    editor.putInt("buyerUserId", basePHPResponse.getData().getBuyerUserId());
                    editor.putString("Token", basePHPResponse.getData().getToken());
                    editor.putBoolean("auto", true);
                    editor.apply();
                    // Opens identity authentication through goActivityKill once the session has
                    // been saved.
                    IntentUtil.get().goActivityKill(LoginSettingActivity.this, IdentityAuthenticationActivity.class);
                } else {
                    showCenterToast(basePHPResponse.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                // Failure restores the button label and shows the error text as a toast.
                ProgressDialogUtil.dismissProgressDialog();
                btn_register.setLoading(false);
                btn_register.setText(getString(R.string.tv_register));
                showCenterToast(error);
                LogUtils.e(TAG, "=========" + error);
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: empty account,
     * account shorter than 4 characters, account format, password format, repeat format, then
     * equality. For example, the account abc fails the length check before its format is tested,
     * while abcd returns true only if isAccount accepts it and both passwords pass isPassword and
     * match.
     */
    private Boolean checkViewsState() {
        // All three format results are computed before the empty check, so the PhoneNumUtil
        // methods also receive null for a field that was never edited.
        boolean isCorrect = PhoneNumUtil.isPassword(password);
        boolean isCorrect_spswd = PhoneNumUtil.isPassword(spassword);
        boolean isAccount = PhoneNumUtil.isAccount(account);//校验用户名格式
        if (StringUtils.isEmptyAndNull(account)) {
            showCenterToast("请输入账号!");
            return false;
        } else if (account.length() < 4) {
            showCenterToast("账号长度不能小于4位数!");
            return false;
        } else {
            if (!isAccount) {
                showCenterToast("请设置用户名（4~25位字母、数字、或组合）");
                return false;
            }
        }
        if (!isCorrect) { //判断密码格式
            showCenterToast(getString(R.string.error_pwd));
            return false;
        } else {
            if (!isCorrect_spswd) {
                showCenterToast(getString(R.string.error_pwd));
                return false;
            }
        }
        // Reached only after both passwords have passed the format check; equals compares the
        // exact text, so a trailing space makes them differ.
        if (!password.equals(spassword)) { //判断二次密码是否一致
            showCenterToast("两次输入的密码不一致，请重新核对");
            return false;
        }
        return true;
    }

    /**
     * 枚举
     */
    enum InputField {
        ACCOUNT, PASSWORD, SPASSWORD
    }

    /**
     * Only afterTextChanged acts: it copies the new text into the field chosen by current and, for
     * the two password inputs, shows the eye icon only while the input is non-empty.
     */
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
            // 只记录字段类型,不记录输入的密码
            LogUtils.e(TAG, "=========" + current);
            switch (current) {
                case ACCOUNT:
                    account = s.toString();
                    break;
                case PASSWORD:
                    password = s.toString();
                    // INVISIBLE rather than GONE keeps the icon's space, so the layout does not
                    // shift when the first character is typed or the last one deleted.
                    if (StringUtils.isEmptyAndNull(password)) {
                        iv_pwd_switch.setVisibility(View.INVISIBLE);
                    } else {
                        iv_pwd_switch.setVisibility(View.VISIBLE);
                    }
                    break;
                case SPASSWORD:
                    spassword = s.toString();
                    if (StringUtils.isEmptyAndNull(spassword)) {
                        iv_spwd_switch.setVisibility(View.INVISIBLE);
                    } else {
                        iv_spwd_switch.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }


}
