/*
 * Adds a user to an enterprise account from a form of account, real name, phone, SMS code and a
 * password entered twice. Tapping the code button checks the network and phone format, starts a
 * 90-second countdown driven by mHandler that disables the button, and posts the phone number as
 * JSON; a failed request resets the countdown through noNet. Tapping submit trims every field into
 * the activity's fields, validates them in checkViewsState, then addEditUser posts them as JSON.
 * On a 200 reply it posts a MessageEvent on EventBus and closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.business;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.EnterpriseUserService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.ProgressDialogUtil;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.UiUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：企业管理-新增用户
 */
public class FaceAddEmployeeActivity extends BaseActivity {

    /**
     * Views here are bound by xUtils from the ids in each annotation, not looked up with
     * findViewById.
     */
    @ViewInject(R.id.btv_face_add_employee)
    private BiscuitTextView btv_face_add_employee;

    @ViewInject(R.id.et_employee_name)
    private ClearEditText et_employee_name;

    @ViewInject(R.id.et_employee_ralename)
    private ClearEditText et_employee_ralename;
    @ViewInject(R.id.et_employee_telphone)
    private ClearEditText et_employee_telphone;
    @ViewInject(R.id.et_employee_code)
    private ClearEditText et_employee_code;
    @ViewInject(R.id.tv_employee_getcode)
    private TextView tv_employee_getcode;
    @ViewInject(R.id.et_employee_pwd)
    private ClearEditText et_employee_pwd;
    @ViewInject(R.id.et_employee_spwd)
    private ClearEditText et_employee_spwd;

    /**
     * Seconds left before another code can be requested; both noNet and the end of the countdown
     * set it back to 90.
     */
    private int timeCount = 90;
    private boolean isSending = false;

    /**
     * Form values copied from the views when submit is tapped, so the request carries what was on
     * screen at that moment.
     */
    private String account;
    private String name;
    private String phone;
    private String code;
    private String password;
    private String spassword;


    @Override
    protected void initView() {
        super.initView();
        setTitle3("企业管理", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_face_add_employee;
    }

    @Override
    protected void initListener() {
        super.initListener();
        tv_employee_getcode.setOnClickListener(this);
        btv_face_add_employee.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both title-bar ids close the screen; the other two cases start the code request or the
        // submit.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_employee_getcode:
                // When offline, no countdown is started, and noNet still clears any countdown
                // already running.
                if(!NetworkUtils.checkConnectInternet(FaceAddEmployeeActivity.this)){
                    showCenterToast(getString(R.string.tv_not_network));
                    noNet();
                    return;
                }
                // This path stores the phone text untrimmed, and postAuthcode sends it as is; the
                // submit path later overwrites phone with the trimmed text.
                if (PhoneNumUtil.isMobileNumb(phone = et_employee_telphone.getText().toString())) {
                    // The countdown starts before the request is sent; a failed request stops it
                    // through noNet(). The first tick disables the button, so further taps are
                    // blocked until the countdown ends or noNet() runs.
                    mHandler.sendEmptyMessage(CommonConstants.MSG_DELAY_ONE_SECOND);
                    if (!isSending) {
                        isSending = true;
                    }
                    ProgressDialogUtil.showProgressDialog(this, "获取验证码中。。。");
                    postAuthcode();
                } else {
                    showCenterToast(getString(R.string.error_phone));
                }
                break;
            case R.id.btv_face_add_employee:
                // Trimming means a field holding only spaces reaches checkViewsState as an empty
                // string and is rejected.
                account = et_employee_name.getText().toString().trim();
                name = et_employee_ralename.getText().toString().trim();
                phone = et_employee_telphone.getText().toString().trim();
                password = et_employee_pwd.getText().toString().trim();
                spassword = et_employee_spwd.getText().toString().trim();
                code = et_employee_code.getText().toString().trim();
                // Validation runs before the progress dialog is shown, so a rejected form leaves
                // no dialog to dismiss.
                if (!checkViewsState()){
                    return;
                }
                UiUtils.hideKeyboard(et_employee_spwd);
                ProgressDialogUtil.showProgressDialog(this, getString(R.string.registerloading));
                addEditUser();
                break;
        }
    }

    /**
     * Puts the code button back to its idle state: enabled, pending ticks removed, count back to
     * 90 and the first-time label restored.
     */
    private void noNet(){
        isSending = false;
        tv_employee_getcode.setEnabled(true);
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
        timeCount = 90;
        tv_employee_getcode.setText(R.string.click_obtain);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending tick so no delayed message updates the views after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void postAuthcode() {
        // The request body is a single-key JSON object, for example {"mobile":"13800000000"}.
        Map<String, String> map = new HashMap();
        map.put("mobile", phone);
        LogUtils.e(TAG,"--------------"+map.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(LoginService.class).postAuthcode(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> t) {
                ProgressDialogUtil.dismissProgressDialog();
                // Both branches show the server message, and neither calls noNet, so the countdown
                // keeps running after any reply that arrives in onSuccess.
                if (t.getCode() == 200) {
                    showCenterToast(t.getMessage());
                } else {
                    showCenterToast(t.getMessage());
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onFail(String message) {
                // Only a transport-level failure lands here, and it clears the countdown so the
                // user can retry at once.
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message.toString());
                showCenterToast(message);
                noNet();
            }

        });
    }

    /**
     * 新增用户
     */
    private void addEditUser() {
        // The full map, passwords included, goes into the request body; only the logged copy below
        // drops them.
        Map<String, Object> map = new HashMap();
        map.put("buyerUserId",BaseApp.getInstance().buyerUserId);
        map.put("account", account);//账号
        map.put("name", name);//姓名
        map.put("phone",phone);//手机号码
        map.put("pwd", password);//密码
        map.put("confirm", spassword);//密码确认
        map.put("verificationCode", code);//验证码
        // state and type are always sent as 1 by this screen.
        map.put("state",1);
        map.put("type",1);
        // passwords are kept out of the log
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("pwd");
        logMap.remove("confirm");
        LogUtils.e(TAG, "--------------" + logMap.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map));
        RetrofitPresenter.request(RetrofitPresenter.createLoginApi(EnterpriseUserService.class).addEditUser(body), new RetrofitPresenter.IResponseListener<BaseResponse<Object>>() {
            public void onSuccess(BaseResponse<Object> response) {
                ProgressDialogUtil.dismissProgressDialog();
                // On success, subscribers to REQUEST_ADD_USER_ACTIVITY receive the event before
                // this screen finishes.
                if(response.getCode()==200){
                    showCenterToast(response.getMessage());
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_ADD_USER_ACTIVITY));
                    finish();
                }else{
                    showCenterToast(response.getMessage());
                }
            }

            // A failure leaves the form open with its values intact so it can be resubmitted.
            public void onFail(String message) {
                showCenterToast(message);
                ProgressDialogUtil.dismissProgressDialog();
                LogUtils.e(TAG, "=========" + message);
            }
        });
    }

    /**
     * Built with no Looper argument while the activity is constructed, so this Handler runs its
     * messages on the main thread and may touch the views directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND: {
                    // Each tick shows the current count and then decrements it. From 90 the label
                    // reads 90 down to 0 over 91 ticks, and the tick that finds -1 ends the
                    // countdown.
                    if (timeCount >= 0) {
                        tv_employee_getcode.setText(timeCount + " s后可重新获取");
                        timeCount--;
                        LogUtils.e(TAG, "timeCount = " + timeCount);
                        tv_employee_getcode.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000);
                    } else {
                        isSending = false;
                        timeCount = 90;
                        tv_employee_getcode.setEnabled(true);
                        tv_employee_getcode.setText(R.string.reclick_obtain);
                    }
                    break;
                }
                // Displays the string carried in msg.obj as the code button's label.
                case 1523: {
                    String code = (String) msg.obj;
                    LogUtils.e(TAG, "code = " + code);
                    tv_employee_getcode.setText(code);
                }
                break;

            }
        }
    };

    /**
     * Checks run in a fixed order and only the first failure is reported, so a form with an empty
     * account and a bad phone shows only the account message.
     */
    private Boolean checkViewsState() {
        boolean pwdState = PhoneNumUtil.isPassword(password);
        boolean confirmPwdState = PhoneNumUtil.isPassword(spassword);
        Boolean flag = false;
        if (StringUtils.isEmptyAndNull(account)) {
            showCenterToast("请填写用户名!");
        } else if(StringUtils.isEmptyAndNull(name)) {
            showCenterToast("请填写用户姓名!");
        } else if (!PhoneNumUtil.isMobileNumb(phone)) {
            showCenterToast("请输入正确的手机号码！");
        } else if (StringUtils.isEmptyAndNull(code)) {
            showCenterToast("请输入验证码!");
        } else if (code.length() < 4) {
            showCenterToast("请输入4位数的验证码!");
        } else if (!pwdState) {
            showCenterToast("请输入登录密码(8-20位字母及数字组合)!");
        } else if (!confirmPwdState) {
            showCenterToast("请再次输入登录密码!");
        } else if (!password.equals(spassword)) {
            showCenterToast("两次输入的密码不一致，请重新核对");
        } else {
            flag = true;
        }
        return flag;
    }
}
