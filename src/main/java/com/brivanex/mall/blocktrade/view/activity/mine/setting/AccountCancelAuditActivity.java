/*
 * Runs the second step of account cancellation: the user asks for an SMS code sent to the phone
 * stored in BaseApp, types it in, and submits it to the login API. Tapping tv_change_auth_code
 * starts a once-per-second countdown in mHandler and, one second later, posts the phone number.
 * btn_unregister checks the typed code and, after the same delay, posts phone and code together; a
 * 200 reply hides lil_one and shows lil_two. timeCount and isSending are shared by onClick,
 * mHandler and noNet. The iv_left view logs out instead of simply closing.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class AccountCancelAuditActivity extends BaseActivity {

    @ViewInject(R.id.edt_change_auth_code)
    private EditText edt_change_auth_code;
    @ViewInject(R.id.tv_change_phone)
    private TextView tv_change_phone;
    @ViewInject(R.id.tv_change_auth_code)
    private TextView tv_change_auth_code;
    @ViewInject(R.id.btn_unregister)
    private BiscuitButton btn_unregister;
    @ViewInject(R.id.lil_one)
    private LinearLayout lil_one;
    @ViewInject(R.id.lil_two)
    private LinearLayout lil_two;

    /**
     * Kept in a field because cancelUserSubmit runs later from a delayed post and reads the value
     * typed at click time.
     */
    private String code_auth;
    /**
     * Opened in initView; logout reads it, so initView must have run first or sp is null.
     */
    private SharedPreferences sp=null;
    
    /**
     * Seconds left on the code button; 90 is the starting value and the value that both the reset
     * branch and noNet restore.
     */
    private int timeCount = 90;
    private boolean isSending = false;
    public static final int MSG_DELAY_ONE_SECOND = 1001;

    @Override
    protected void initView() {
        super.initView();
        setTitle3("账号注销", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        sp = getSharedPreferences("APP_LOGIN_INFO", MODE_PRIVATE);
        tv_change_phone.setText(PhoneNumUtil.hidePhone(BaseApp.getInstance().userPhone));
    }

    @Override
    protected void initListener() {
        super.initListener();

        tv_change_auth_code.setOnClickListener(this);
        btn_unregister.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_change_auth_code:
                // With no connection, noNet puts the button back to idle and no request is sent.
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    noNet();
                    return;
                } else{
                    // The first tick runs at once, so the label shows "90 s" and the button is
                    // disabled straight away; each tick then schedules the next one.
                    mHandler.sendEmptyMessage(MSG_DELAY_ONE_SECOND);
                    if (!isSending) {
                        isSending = true;
                    }
                    ProgressDialogUtil.showProgressDialog(this, "获取验证码中。。。");
                    // The request goes out one second after the progress dialog appears, and both
                    // of its callbacks dismiss that dialog.
                    new Handler().postDelayed(this::postAuthcode, 1000);
                }
                break;
            case R.id.btn_unregister:
                code_auth = edt_change_auth_code.getText().toString().trim();

                if (StringUtils.isEmptyAndNull(code_auth)) {
                    showCenterToast("请输入验证码!");
                    return;
                }
                // Only codes shorter than four characters are rejected; for example "123" stops
                // here and "12345" passes, since no upper length is checked.
                if (code_auth.length() < 4) {
                    showCenterToast("请输入4位数的验证码!");
                    return;
                }
                ProgressDialogUtil.showProgressDialog(this, "正在注销。。。");
                new Handler().postDelayed(this::cancelUserSubmit, 1000);
                break;
            // The back icon clears the whole login state rather than only closing the screen.
            case R.id.iv_left:
                logout();
                break;
        }
    }

    /**
     *  倒计时
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_ONE_SECOND:
                    // Trace: at 90 the label reads "90 s" and the value drops to 89. At 0 it reads
                    // "0 s" and drops to -1, and the next tick takes the else branch. The button
                    // therefore stays disabled for about 91 seconds.
                    if (timeCount >= 0) {
                        tv_change_auth_code.setText(timeCount + " s");
                        timeCount--;
                        LogUtils.e(TAG,"timeCount = "+timeCount);
                        tv_change_auth_code.setEnabled(false);
                        // The chain ends only when the else branch runs or when noNet or onDestroy
                        // removes the pending message.
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_ONE_SECOND, 1000);
                    } else{
                        isSending = false;
                        timeCount = 90;
                        tv_change_auth_code.setEnabled(true);
                        tv_change_auth_code.setText(R.string.reclick_obtain);
                    }
                    break;
                // Puts msg.obj on the code button as its label; the cast means msg.obj must be a
                // String for this case.
                case 1523:
                    String code = (String) msg.obj;
                    LogUtils.e(TAG, "code = " + code);
                    tv_change_auth_code.setText(code);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_cancel_audit;
    }

    /**
     * 销毁时移除消息队列中的倒计时消息
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_DELAY_ONE_SECOND);
        super.onDestroy();
    }

    /**
     * 退出登录
     */
    private void logout() {
        // Blanks every saved login string, sets buyerUserId to 0 and "auto" to true; apply writes
        // to disk in the background.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account", "");
        editor.putString("password", "");
        editor.putString("userPhone", "");
        editor.putString("Token", "");
        editor.putString("tokenExtra", "");
        editor.putString("userId", "");
        editor.putInt("buyerUserId", 0);
        editor.putBoolean("auto", true);
        editor.apply();
        // The same values are cleared on the BaseApp singleton, so code reading it sees a
        // logged-out user at once, without re-reading preferences.
        BaseApp.getInstance().Token = "";
        BaseApp.getInstance().userAccount = "";
        BaseApp.getInstance().userPhone = "";
        BaseApp.getInstance().userPwd = "";
        BaseApp.getInstance().buyerUserId = 0;
        BaseApp.getInstance().tokenExtra = "";
        BaseApp.getInstance().userId = "";
        // Subscribers get this event before the screen finishes.
        EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        finish();
    }

    /**
     * Returns the code button to its idle state: enabled, pending tick removed, timeCount back to
     * 90 and the first-time label.
     */
    private void noNet(){
        isSending = false;
        tv_change_auth_code.setEnabled(true);
        mHandler.removeMessages(MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_change_auth_code.setText(R.string.click_obtain);
    }

    /**
     * 获取验证码
     */
    private void postAuthcode() {
        // Gson turns this into a JSON object with a single "mobile" key holding BaseApp's
        // userPhone.
        Map<String, String> params = new HashMap<>();
        params.put("mobile",BaseApp.getInstance().userPhone);
        LogUtils.e(TAG,"--------------"+ params.toString());

        String strEntity = new Gson().toJson(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.<LoginService>createLoginApi(LoginService.class).postAuthcode(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(final BaseResponse<Object> responseData) {
                ProgressDialogUtil.dismissProgressDialog();
                // The server message is shown whatever its code, and the countdown keeps running.
                showCenterToast(responseData.getMessage());
            }

            @Override
            public void onFail(String message) {
                // A failure leaves the countdown running, so the button only comes back when
                // timeCount runs out.
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());

            }
        });
    }

    /**
     * 注销帐号
     */
    private void cancelUserSubmit() {
        Map<String, String> params = new HashMap<>();
        // Sends "mobile" and "messageCode", the code taken from code_auth as it was trimmed at
        // click time.
        params.put("mobile",BaseApp.getInstance().userPhone);
        params.put("messageCode",code_auth);
        LogUtils.e(TAG,"--------------"+ params.get("mobile"));

        String strEntity = new Gson().toJson(params);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), strEntity);
        RetrofitPresenter.request(RetrofitPresenter.<LoginService>createLoginApi(LoginService.class).cancelUserSubmit(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(final BaseResponse<Object> responseData) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(responseData.getMsg());
                // Only code 200 moves to the second panel; any other code leaves the form visible
                // with the server's message toasted.
                if (responseData.getCode() == 200) {
                    lil_one.setVisibility(View.GONE);
                    lil_two.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(message);
                LogUtils.e(TAG, "=========" + message.toString());

            }
        });
    }

    /**
     * 完成注销
     */
    private void cancelUserComplete() {
        LogUtils.e(TAG,"------BaseApp.getInstance().userId--------"+BaseApp.getInstance().userId);
        RetrofitPresenter.request(RetrofitPresenter.<LoginService>createLoginApi(LoginService.class).cancelUserComplete(
              BaseApp.getInstance().userId), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(final BaseResponse<Object> responseData) {
                ProgressDialogUtil.dismissProgressDialog();
                showCenterToast(responseData.getMessage());
            }

            @Override
            public void onFail(String message) {
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message.toString());

            }
        });
    }



}
