/*
 * Runs a login screen that signs in with a phone number and an SMS verification code. Taps are
 * routed through onClick. The code button starts a 90-second countdown driven by mHandler and
 * posts the number to the code endpoint. The login button checks the agreement flag, validates the
 * input and posts the phone and code as JSON. A successful login copies the session fields into
 * the BaseApp singleton and the APP_LOGIN_INFO preferences, then opens HomeActivity or finishes
 * depending on loginIndex, while EventBus brings in agreement acceptance and login-success
 * messages.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.content.SharedPreferences;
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
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.LoginEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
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
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 验证码登录界面
 *
 */
public class LoginOtherActivity extends BaseActivity {

    /**
     * The view fields below are filled in by xUtils view injection from activity_login_other, each
     * matched by its resource id.
     */
    @ViewInject(R.id.edt_other_phone)
    private EditText edt_other_phone;

    @ViewInject(R.id.edt_other_auth_code)
    private EditText edt_other_auth_code;

    @ViewInject(R.id.tv_other_login)
    private TextView tv_other_login;

    @ViewInject(R.id.tv_other_auth_code)
    private TextView tv_other_auth_code;

    @ViewInject(R.id.img_user_agree)
    private ImageView img_user_agree;

    @ViewInject(R.id.tv_login_privacy)
    private TextView tv_login_privacy;

    @ViewInject(R.id.tv_login_agreement)
    private TextView tv_login_agreement;

    @ViewInject(R.id.btn_login)
    private BiscuitButton btn_login;

    @ViewInject(R.id.tv_to_register)
    private TextView tv_to_register;

    private long firstTime = 0;

    /**
     * Opened in initView on the private APP_LOGIN_INFO file; postLogin writes the session here, so
     * a login must not complete before initView has run.
     */
    private SharedPreferences sp = null;

    /**
     * Seconds left on the code countdown; each handler tick displays the value and then decrements
     * it, and every reset path puts it back to 90.
     */
    private int timeCount = 90;
    /**
     * Set when a code request starts and cleared when the countdown ends or noNet runs.
     */
    private boolean isSending = false;

    /**
     * Agreement checkbox state; login is refused while it is false. It is toggled by
     * img_user_agree and set to true by the REQUEST_LOGIN_AGREE_ACTIVITY event.
     */
    private boolean isAgree = false;

    /**
     * Latest phone and code text, kept current by the text watchers but re-read and trimmed just
     * before a login is attempted.
     */
    private String account;
    private String code_auth;
    /**
     * Passed on unchanged to LoginActivity and tested after a successful login: 0 leads to
     * HomeActivity, and any other value just finishes this screen.
     */
    private int loginIndex;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the index that the launching screen passed through IntentUtil and casts it to int;
        // it decides where a successful login leads.
        loginIndex=(int)IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login_other;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. The countdown works by each tick reposting the same message one second later.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND: {
                    // 倒计时，每秒刷新一次
                    if (timeCount >= 0) {
                        // Starting from 90, the ticks show 90, 89, down to 0, decrementing after
                        // each display; the tick that finds -1 takes the else branch, so about 91
                        // seconds pass before the button is enabled again.
                        tv_other_auth_code.setText(timeCount + " s后可重新获取");
                        timeCount--;
                        LogUtils.e(TAG, "timeCount = " + timeCount);
                        tv_other_auth_code.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000);
                    } else {
                        // End of countdown: restores the initial state so that the next tap counts
                        // down again from 90.
                        isSending = false;
                        timeCount = 90;
                        tv_other_auth_code.setEnabled(true);
                        tv_other_auth_code.setText(R.string.reclick_obtain);
                    }
                    break;
                }
                // Puts the String carried in msg.obj on the code button; the cast requires obj to
                // be a String.
                case 1523: {
                    String code = (String) msg.obj;
                    LogUtils.e(TAG, "code received");
                    tv_other_auth_code.setText(code);
                    break;
                }
            }
        }
    };


    @Override
    protected void initView() {
        super.initView();
        setTitle(0, R.mipmap.ic_back, R.mipmap.ic_close, this);
        Utils.setStatusTextColor(true, this);
        // The guard keeps a single registration even if initView runs again; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sp = getSharedPreferences("APP_LOGIN_INFO", MODE_PRIVATE);

        // These reads capture whatever the fields hold at setup; later values come from the
        // watchers and the click handlers.
        account = edt_other_phone.getText().toString().trim();
        code_auth = edt_other_auth_code.getText().toString().trim();

    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_login.setOnClickListener(this);
        tv_other_auth_code.setOnClickListener(this);
        tv_login_privacy.setOnClickListener(this);
        tv_login_agreement.setOnClickListener(this);
        // Each watcher writes its field's text into account or code_auth. The PASSWORD value of
        // InputField is never handled in afterTextChanged, so it would change nothing.
        edt_other_phone.addTextChangedListener(new RegisterTextWatcher(InputField.ACCOUNT));
        edt_other_auth_code.addTextChangedListener(new RegisterTextWatcher(InputField.IDENTIFY_CODE));
        img_user_agree.setOnClickListener(this);
        tv_other_login.setOnClickListener(this);
        tv_to_register.setOnClickListener(this);
    }

    /**
     * Chooses which field to update from the InputField given to the constructor, then calls
     * checkViewsState after every edit.
     */
    class RegisterTextWatcher implements TextWatcher {
        InputField current = InputField.ACCOUNT;

        public RegisterTextWatcher(InputField three) {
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
            checkViewsState();
        }
    }

    enum InputField {
        ACCOUNT, PASSWORD, IDENTIFY_CODE
    }

    /**
     * Dispatches every registered click; the base class sees the view first through super.onClick.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            // These three ids have the same effect: they finish the activity.
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.btn_login:
                UiUtils.hideKeyboard(edt_other_auth_code);
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    return;
                }
                // Re-read with trim because the watchers store the raw text, so surrounding spaces
                // never reach validation or the request.
                account = edt_other_phone.getText().toString().trim();
                code_auth = edt_other_auth_code.getText().toString().trim();
                // Without agreement no login is attempted and a dialog screen opens instead; the
                // event handler below sets isAgree once acceptance is reported.
                if (!isAgree) {
                    IntentUtil.get().goActivityObj(this, TickAgeeDialogActivity.class,1);
                    return;
                }
                if (checkNumAndPwd()) {
                    // The button stays in its loading state until a postLogin callback resets it,
                    // on success or on failure.
                    btn_login.setLoading(true);
                    btn_login.setLoadingColors(Color.WHITE, Color.WHITE, Color.WHITE);
                    btn_login.setText("登录中。。。");
                    postLogin();
                }
                break;
            case R.id.tv_other_auth_code:
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    noNet();
                    return;
                }
                account = edt_other_phone.getText().toString();
                // The format check gates the code request, so an invalid number starts neither the
                // countdown nor the progress dialog.
                if (!PhoneNumUtil.isMobileNumb(account)) {
                    showCenterToast(getString(R.string.error_phone));
                    return;
                }
                // The countdown starts before the code request is sent and runs whatever the
                // server answers. A missing network or a failed request (noNet) cancels it.
                mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
                if (!isSending) {
                    isSending = true;
                }

                // The dialog is dismissed in both postAuthcode callbacks.
                ProgressDialogUtil.showProgressDialog(this, "获取验证码中。。。");
                postAuthcode();
                break;
            case R.id.tv_other_login:
                // Switches to the other login screen, handing loginIndex on so that the post-login
                // destination stays the same.
                IntentUtil.get().goActivityObj(this,LoginActivity.class,loginIndex);
                break;
            case R.id.img_user_agree:
                // Each tap flips the flag and swaps the icon to match it.
                isAgree = !isAgree;
                if (isAgree) {
                    img_user_agree.setImageResource(R.mipmap.ic_select);
                    LogUtils.e(TAG, "=isAgree= 同意=" + isAgree);

                } else {
                    img_user_agree.setImageResource(R.mipmap.ic_unselect);
                    LogUtils.e(TAG, "=!isAgree=  不同意=" + isAgree);

                }
                break;
            case R.id.tv_to_register:
                IntentUtil.get().goActivity(this, RegisterActivity.class);
                break;

            case R.id.tv_login_agreement:
                IntentUtil.get().goActivityObj(this, UserProtocolActivity.class, 0x0B);
                break;
            case R.id.tv_login_privacy:
                IntentUtil.get().goActivity(this, UserPrivacyActivity.class);
                break;
        }
    }


    /**
     * 输入的手机号和验证码校验
     */
    private boolean checkNumAndPwd() {
        //判断电话为空
        if (StringUtils.isEmptyAndNull(account)) {
            // The checks run in order and stop at the first failure, so the user sees one toast
            // for the first problem found.
            showCenterToast(getString(R.string.error_phone));
            return false;
        }
        //判断电话格式是否正确
        if (!PhoneNumUtil.isMobileNumb(account)) {
            showCenterToast("请输入正确的手机号!");
            return false;
        }
        if (StringUtils.isEmptyAndNull(code_auth)) {
            showCenterToast("请输入验证码!");
            return false;
        }
        // Only a minimum length is enforced: for example, "123" is rejected here, while "12345"
        // passes on to the server.
        if (code_auth.length() < 4) {
            showCenterToast("请输入4位数的验证码!");
            return false;
        }

        return true;
    }

    /**
     * 调用登录接口
     */
    private void postLogin() {
        // Gson turns the raw map into a JSON object with phone and verificationCode keys; because
        // a HashMap is used, their order is not fixed.
        Map params = new HashMap();
        params.put("phone", account);
        params.put("verificationCode", code_auth);
        LogUtils.e(TAG, "--------------" + account);
        String gsonString = new Gson().toJson(params);
        // Sent as an application/json body to postUnionLogin on the login API.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gsonString);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postUnionLogin(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<LoginEntity>>() {
            @Override
            public void onSuccess(BaseResponse<LoginEntity> result) {
                // The button is reset before the result is examined, so a rejected login leaves it
                // ready for another attempt.
                btn_login.setLoading(false);
                btn_login.setText(getString(R.string.tv_login));
                ProgressDialogUtil.dismissProgressDialog();
                // A 200 code and non-null data are both required; any other reply only shows the
                // server's message.
                if (result.getCode() == 200 && result.getData() != null) {
                    // The session lives in the BaseApp singleton for the running process, and the
                    // same values are written to preferences below.
                    BaseApp.getInstance().userPhone = account;
                    BaseApp.getInstance().Token = result.getData().getToken();
                    BaseApp.getInstance().buyerUserId = result.getData().getBuyerUserId();
                    BaseApp.getInstance().tokenExtra = result.getData().getTokenExtra();
                    BaseApp.getInstance().userId = result.getData().userId;

                    //存储数据
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("userPhone", account);
                    editor.putString("userId", result.getData().userId);
                    editor.putString("tokenExtra", result.getData().getTokenExtra());
                    editor.putString("Token", result.getData().getToken());
                    editor.putInt("buyerUserId", result.getData().getBuyerUserId());
                    // The auto flag is stored alongside the session; apply updates the in-memory
                    // preferences at once and writes to disk in the background.
                    editor.putBoolean("auto", true);
                    editor.apply();


                    //跳转主页面
                    if (loginIndex==0) {
                        IntentUtil.get().goActivityKill(LoginOtherActivity.this, HomeActivity.class);
                    }else{
                        finish();
                    }

                    // Posted after navigation starts; this activity's own subscriber receives it
                    // and calls finish, and every other registered subscriber receives it too.
                    EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_SUC_ACTIVITY"));
                } else {
                    showCenterToast(result.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String error) {
                // Failure only resets the button and logs the error; unlike the failure path in
                // postAuthcode, no toast is shown.
                ProgressDialogUtil.dismissProgressDialog();
                btn_login.setLoading(false);
                btn_login.setText(getString(R.string.tv_login));
                LogUtils.e(TAG, "=========" + error.toString());
            }
        });
    }

    private void sendCodeFail() {
        isSending = false;
        mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_other_auth_code.setText(R.string.reclick_obtain);
    }

    /**
     * Cancels a running countdown: it removes pending ticks, resets the counter and flag, and
     * re-enables the button with its first-time label.
     */
    private void noNet() {
        isSending = false;
        tv_other_auth_code.setEnabled(true);
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_other_auth_code.setText(R.string.click_obtain);
    }

    /**
     * Delivered on the main thread, so the handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_LOGIN_AGREE_ACTIVITY".equals(event.getMessage())) {
            isAgree = true;
            img_user_agree.setImageResource(R.mipmap.ic_select);
        } else if ("REQUEST_LOGIN_SUC_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering keeps events from reaching a destroyed screen, and removing pending ticks
        // stops the handler from updating views after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
    }


    private void checkViewsState() {
        if (!PhoneNumUtil.isMobileNumb(account)) {
            return;
        }

        if (!StringUtils.isEmptyAndNull(code_auth)) {
            code_auth.length();
        }

    }


    /**
     * Sends only the number, under the key mobile rather than the phone key used by postLogin.
     */
    private void postAuthcode() {
        Map params = new HashMap();
        params.put("mobile", account);
        LogUtils.e(TAG, "--------------" + params.toString());
        String gsonString = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gsonString);
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postAuthcode(body),
                new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> result) {
                ProgressDialogUtil.dismissProgressDialog();
                if (result.getCode() == 200) {
                    showCenterToast(result.getMessage());
                } else {
                    showCenterToast(result.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request shows the error and calls noNet, which stops the countdown so
                // the user can ask for a code again at once.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + error.toString());
                showCenterToast(error);
                noNet();
            }
        });
    }


}
