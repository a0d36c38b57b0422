/*
 * Runs a two-step password change screen: a phone-and-code panel first, then a panel with two
 * password fields. Text watchers copy each field's text into account, code_auth, pwd and spwd and
 * re-check after every edit. Valid phone and code swap the panels, and the submit button is
 * enabled only while both passwords pass the password rule. Tapping the code label checks the
 * network and phone format, then starts a one-second countdown that mHandler drives by re-posting
 * its own message until timeCount drops below zero.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.edt_change_pwd)
    private EditText edt_change_pwd;
    @ViewInject(R.id.edt_change_spwd)
    private EditText edt_change_spwd;
    @ViewInject(R.id.edt_change_phone)
    private EditText edt_change_phone;
    @ViewInject(R.id.edt_change_auth_code)
    private EditText edt_change_auth_code;

    @ViewInject(R.id.iv_change_pwd_switch)
    private ImageView iv_change_pwd_switch;
    @ViewInject(R.id.iv_change_spwd_switch)
    private ImageView iv_change_spwd_switch;

    @ViewInject(R.id.tv_change_auth_code)
    private TextView tv_change_auth_code;
    @ViewInject(R.id.btn_change)
    private Button btn_change;

    @ViewInject(R.id.lil_input_tel)
    private LinearLayout lil_input_tel;
    @ViewInject(R.id.lil_input_pwd)
    private LinearLayout lil_input_pwd;

    /**
     * Whether the first password field shows plain text; it starts false to match the masked input
     * type, and each tap on its eye icon flips it.
     */
    private boolean isEyeVisible = false;
    private boolean isSEyeVisible = false;


    /**
     * Seconds left on the verification code countdown; every path that ends or cancels the
     * countdown resets it to 90.
     */
    private int timeCount = 90;
    /**
     * Set when a countdown starts and cleared when it ends or is cancelled.
     */
    private boolean isSending = false;
    /**
     * Latest text of each input, written by the watchers (account is also read directly on a code
     * request); each stays null until its field is first edited.
     */
    private String account, code_auth, pwd, spwd;

    @Override
    protected void initView() {
        super.initView();
        //状态栏文字颜色
        Utils.setStatusTextColor(true, this);
        setTitle3("修改密码", R.mipmap.ic_back, "", this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_change.setOnClickListener(this);
        iv_change_pwd_switch.setOnClickListener(this);
        iv_change_spwd_switch.setOnClickListener(this);
        tv_change_auth_code.setOnClickListener(this);

        // The phone and code fields feed checkAuthState, and the two password fields feed
        // checkViewsState, so each panel is validated on its own.
        edt_change_phone.addTextChangedListener(new AuthTextWatcher(InputField.ACCOUNT));
        edt_change_auth_code.addTextChangedListener(new AuthTextWatcher(InputField.IDENTIFY_CODE));
        edt_change_pwd.addTextChangedListener(new PwdTextWatcher(InputField.PASSWORD));
        edt_change_spwd.addTextChangedListener(new PwdTextWatcher(InputField.SPASSWORD));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_change:
                alertShow("开发中");
                break;
            case R.id.iv_change_pwd_switch:
                //查看密码开关
                isEyeVisible = !isEyeVisible;
                if (isEyeVisible) {
                    iv_change_pwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    // Swapping between the visible and masked password variants is what shows or
                    // hides the characters; the icon is changed to match.
                    edt_change_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_change_pwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_change_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back after the last character once the input type has changed.
                edt_change_pwd.setSelection(edt_change_pwd.getText().toString().length());
                break;
            case R.id.iv_change_spwd_switch:
                //查看密码开关
                isSEyeVisible = !isSEyeVisible;
                if (isSEyeVisible) {
                    iv_change_spwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_change_spwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_change_spwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_change_spwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                edt_change_spwd.setSelection(edt_change_spwd.getText().toString().length());
                break;
            // Both back controls close the screen.
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_change_auth_code:

                //检查网络
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    noNet();
                    return;
                }
                //检查手机格式
                account = edt_change_phone.getText().toString();
                if (!PhoneNumUtil.isMobileNumb(account)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // The first tick shows "90 s" and disables the label, which blocks further taps
                // until the countdown ends.
                mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
                if (!isSending) {
                    isSending = true;
                }
                break;
        }
    }

    /**
     * 发送验证码错误
     */
    private void sendCodeFail() {
        isSending = false;
        mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_change_auth_code.setText(R.string.reclick_obtain);
    }

    /**
     * 没有网络
     */
    private void noNet() {
        isSending = false;
        tv_change_auth_code.setEnabled(true);
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_change_auth_code.setText(R.string.click_obtain);
    }

    /**
     * 验证手机号和验证码格式
     */
    private void checkAuthState() {
        if (!PhoneNumUtil.isMobileNumb(account)) {
            btn_change.setEnabled(false);
            return;
        }
        if (StringUtils.isEmptyAndNull(code_auth) || code_auth.length() < 6) {
            btn_change.setEnabled(false);
            return;
        }
        //校验通过
        lil_input_tel.setVisibility(View.GONE);
        lil_input_pwd.setVisibility(View.VISIBLE);
    }

    /**
     * 验证控件可用
     */
    private void checkViewsState() {
        boolean pwdValid = PhoneNumUtil.isPassword(pwd);
        boolean spwdValid = PhoneNumUtil.isPassword(spwd);

        if (!pwdValid) {
            btn_change.setEnabled(false);
            return;
        }
        if (!spwdValid) {
            btn_change.setEnabled(false);
            return;
        }
        btn_change.setEnabled(true);
    }


    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * activity; the countdown ticks and the code display both update views from here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND://验证码倒计时
                    // The label shows the current value, and then the counter is decremented and
                    // re-posted after 1000 ms. Starting from 90, it shows "90 s" down to "0 s", 91
                    // ticks in all, before the else branch runs.
                    if (timeCount >= 0) {
                        tv_change_auth_code.setText(timeCount + " s");
                        timeCount--;
                        LogUtils.e(TAG, "timeCount = " + timeCount);
                        tv_change_auth_code.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000L);
                    } else {
                        isSending = false;
                        timeCount = 90;
                        tv_change_auth_code.setEnabled(true);
                        tv_change_auth_code.setText(R.string.reclick_obtain);
                    }
                    break;
                // A 1523 message carries a String in obj, which replaces the label text.
                case 1523:
                    //显示验证码
                    String code = (String) msg.obj;
                    LogUtils.e(TAG, "code = " + code);
                    tv_change_auth_code.setText(code);
                    break;
            }
        }
    };

    /**
     * 监听输入框
     * 判断验证码输入框状态
     */
    class AuthTextWatcher implements TextWatcher {

        InputField current;

        public AuthTextWatcher(InputField three) {
            current = three;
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
            checkAuthState();
        }
    }

    /**
     * 监听输入框
     * 判断密码输入框状态
     */
    class PwdTextWatcher implements TextWatcher {

        InputField current;

        public PwdTextWatcher(InputField three) {
            current = three;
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
                case PASSWORD:
                    pwd = s.toString();
                    break;
                case SPASSWORD:
                    spwd = s.toString();
                    break;
            }
            checkViewsState();
        }
    }

    /**
     * Tells a shared watcher class which activity field its input should be written to.
     */
    enum InputField {
        ACCOUNT, PASSWORD, SPASSWORD, IDENTIFY_CODE
    }

    @Override
    protected void onDestroy() {
        // Drops all queued messages so that pending countdown ticks do not touch views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }
}
