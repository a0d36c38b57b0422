/*
 * Runs the login screen. The user enters an account and password, must tick the agreement box, and
 * then posts the credentials as JSON through RetrofitPresenter. On success it copies the session
 * fields into BaseApp and the "APP_LOGIN_INFO" preferences, then finishes or opens HomeActivity
 * depending on loginIndex. EventBus is registered in initView and unregistered in onDestroy:
 * string MessageEvents tell other screens to go home or that login succeeded, and an incoming
 * agreement event ticks the checkbox. The class also holds a self-contained APK download that
 * shows a progress dialog and hands the finished file to the package installer.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.login.LoginEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.LoginService;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AppNameUtil;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.edt_login_phone)
    private EditText edt_login_phone;
    @ViewInject(R.id.edt_login_pwd)
    private EditText edt_login_pwd;
    @ViewInject(R.id.btn_login)
    private BiscuitButton btn_login;
    @ViewInject(R.id.img_user_agree)
    private ImageView img_user_agree;//用户协议

    @ViewInject(R.id.iv_pwd_switch)
    private ImageView iv_pwd_switch;

    @ViewInject(R.id.tv_login_privacy)
    private TextView tv_login_privacy;
    @ViewInject(R.id.tv_login_agreement)
    private TextView tv_login_agreement;
    @ViewInject(R.id.tv_login_agreement_isp)
    private TextView tv_login_agreement_isp;
    @ViewInject(R.id.tv_forget_pwd)
    private TextView tv_forget_pwd;
    @ViewInject(R.id.tv_setting_acount)
    private TextView tv_setting_acount;

    /**
     * Kept up to date untrimmed by RegisterTextWatcher on each edit, then overwritten with trimmed
     * text when the login button is pressed; postLogin sends this value.
     */
    private String account;
    /**
     * Same lifecycle as account, and also used by afterTextChanged to show or hide the eye toggle.
     */
    private String password;
    private long firstTime = 0;
    private Intent intent;
    /**
     * Opened in initView before the network check, so it is set even when the screen starts
     * offline; postLogin writes the session into it.
     */
    private SharedPreferences sp = null;
    private int versionRank;
    /**
     * Read from the launching intent; 0 means login was the entry point, so success opens
     * HomeActivity and closing posts the go-home event.
     */
    private int loginIndex;
    /**
     * Gate for the login button; flipped by the checkbox image or forced true by the
     * REQUEST_LOGIN_AGREE_ACTIVITY event.
     */
    private boolean isAgree = false;
    private boolean isEyeVisible = false;//密码显示隐藏

    @Override
    protected void initView() {
        super.initView();
        setTitle(0,0, R.mipmap.ic_close,this);
        Utils.setStatusTextColor(true,this);
        // Guarded so a repeated initView does not register the same subscriber twice.
        if (EventBus.getDefault().isRegistered(this)) {
        }else
            EventBus.getDefault().register(this);
        sp = getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);
        // When offline, the alert is shown and versionRank and the field snapshot are skipped,
        // leaving 0 and null until the watchers or a login click fill them.
        if (!NetworkUtils.checkConnectInternet(this)) {
            alertShow("请查看网络是否连接...");
            return;
        }
        versionRank = AppNameUtil.getVersionCode(this);
        account = edt_login_phone.getText().toString().trim();
        password = edt_login_pwd.getText().toString().trim();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The object from IntentUtil is cast to int, so it must be an Integer; for example
        // TO_LOGIN_CODE1 selects the branch that posts the home event on close.
        loginIndex = (int) IntentUtil.get().getActvityObj(LoginActivity.this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_login.setOnClickListener(this);
        tv_login_privacy.setOnClickListener(this);
        tv_login_agreement.setOnClickListener(this);
        tv_login_agreement_isp.setOnClickListener(this);
        img_user_agree.setOnClickListener(this);
        iv_pwd_switch.setOnClickListener(this);
        // Each watcher is tagged with the field it mirrors, so one TextWatcher class updates
        // either account or password.
        edt_login_phone.addTextChangedListener(new RegisterTextWatcher(InputField.ACCOUNT));
        edt_login_pwd.addTextChangedListener(new RegisterTextWatcher(InputField.PASSWORD));
        tv_forget_pwd.setOnClickListener(this);
        tv_setting_acount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
                finish();
                break;
            case R.id.iv_right:
                // A loginIndex of 0 or TO_LOGIN_CODE1 posts REQUEST_CODE_HOME_ACTIVITY before
                // closing, so the home screen can react; TO_LOGIN_CODE2 and any other value just
                // finish.
                if (loginIndex!=0){
                    switch (loginIndex){
                        case CommonConstants.TO_LOGIN_CODE1:
                            EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                            finish();
                            break;
                        case CommonConstants.TO_LOGIN_CODE2:
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }else{
                    EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                    finish();
                }
                break;
            case R.id.btn_login:
                // Order matters: hide the keyboard, check the network, re-read trimmed input, then
                // the agreement gate, then validation, and only then the loading state. For
                // example, " abcd " is sent as "abcd".
                UiUtils.hideKeyboard(edt_login_pwd);
                if (!NetworkUtils.checkConnectInternet(this)) {
                    showCenterToast(getString(R.string.tv_not_network));
                    return;
                }
                account = edt_login_phone.getText().toString().trim();
                password = edt_login_pwd.getText().toString().trim();
                // Checked before field validation, so the agreement dialog (request value 1)
                // appears even when the account is empty.
                if (!isAgree){
                    IntentUtil.get().goActivityObj(this, TickAgeeDialogActivity.class,1);
                    return;
                }
                if (!checkNumAndPwd()) {
                    return;
                }
                // The loading state and "登录中。。。" label are reset in both onSuccess and onFail.
                btn_login.setLoading(true);
                btn_login.setLoadingColors(Color.WHITE, Color.WHITE, Color.WHITE);
                btn_login.setText("登录中。。。");
                postLogin();
                break;
            case R.id.tv_login_agreement:
                IntentUtil.get().goActivityObj(this, UserProtocolActivity.class,11);
                break;
            case R.id.tv_login_privacy:
                IntentUtil.get().goActivity(this, UserPrivacyActivity.class);
                break;
            case R.id.img_user_agree://用户协议
                isAgree = !isAgree;
                if (isAgree) {
                    img_user_agree.setImageResource(R.mipmap.ic_select);
                    LogUtils.e(TAG, "=isAgree= "+"同意="+isAgree);
                } else {
                    img_user_agree.setImageResource(R.mipmap.ic_unselect);
                    LogUtils.e(TAG, "=!isAgree= "+" 不同意="+isAgree);
                }
                break;
            case R.id.iv_pwd_switch:
                isEyeVisible = !isEyeVisible;
                if (isEyeVisible) {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    // The visible-password variation shows plain text while keeping the text
                    // class, and the hidden branch restores masking.
                    edt_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end; for
                // "abc" the selection becomes 3.
                edt_login_pwd.setSelection(edt_login_pwd.getText().toString().length());
                break;

            case R.id.tv_forget_pwd:
                // loginIndex is forwarded so the reset-password flow knows where login was started
                // from.
                IntentUtil.get().goActivityObj(this, ForgetPwdActivity.class,loginIndex);
                break;
            case R.id.tv_setting_acount:
                IntentUtil.get().goActivity(this, SettingAccountActivity.class);
                break;
        }
    }

    private void postLogin() {
        // Builds {"account":..., "pwd":...} with Gson and sends it as an application/json body
        // through the login API.
        Map<String, Object> map=new HashMap<>();
        map.put("account",account);
        map.put("pwd",password);
        LogUtils.e(TAG,"--------------"+account);
        String gsonParams = new Gson().toJson(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), gsonParams);
        RetrofitPresenter.request(
                RetrofitPresenter.createLoginApi(LoginService.class).postLogin(requestBody),
                new RetrofitPresenter.IResponseListener<BaseResponse<LoginEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginEntity> data) {
                        ProgressDialogUtil.dismissProgressDialog();
                        btn_login.setLoading(false);
                        btn_login.setText(getString(R.string.tv_login));
                        // Success requires both code 200 and a non-null payload; any other
                        // response only toasts the server's message and leaves the user on this
                        // screen.
                        if (data.getCode()==200&&data.getData()!=null) {
                            // BaseApp holds the live session, including the plain password in
                            // memory, while the preferences below keep a persistent copy without
                            // the password.
                            BaseApp.getInstance().userAccount = account;
                            BaseApp.getInstance().userPwd = password;
                            BaseApp.getInstance().Token = data.getData().getToken();
                            BaseApp.getInstance().buyerUserId = data.getData().getBuyerUserId();
                            BaseApp.getInstance().userPhone = data.getData().getPhone();
                            BaseApp.getInstance().tokenExtra = data.getData().getTokenExtra();
                            BaseApp.getInstance().userId = data.getData().userId;
                            SharedPreferences.Editor spEdit = sp.edit();
                            spEdit.putString("account", account);//用户账号
                            // Any previously saved password is deleted, so only the account, ids,
                            // phone, tokens and the "auto" flag survive a restart.
                            spEdit.remove("password");//用户密码不保存在本地
                            spEdit.putString("userId", data.getData().userId);
                            spEdit.putString("userPhone", data.getData().getPhone());
                            spEdit.putString("Token", data.getData().getToken());//用户token
                            spEdit.putString("tokenExtra", data.getData().getTokenExtra());//用户token
                            spEdit.putInt("buyerUserId", data.getData().getBuyerUserId());//用户 买家id
                            spEdit.putBoolean("auto", true);
                            // apply writes asynchronously; the BaseApp fields above are what the
                            // next screens read immediately.
                            spEdit.apply();//提交修改
                            // Only the entry-point case launches HomeActivity; in every success
                            // case REQUEST_LOGIN_SUC_ACTIVITY is posted so waiting screens can
                            // refresh before this one closes.
                            if (loginIndex==0){
                                IntentUtil.get().goActivityKill(LoginActivity.this, HomeActivity.class);
                            }
                            EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_SUC_ACTIVITY"));
                            finish();
                        } else {
                            showCenterToast(data.getMessage());
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                    }
                    @Override
                    public void onFail(String errorInfo) {
                        // A network or parse failure only restores the button and logs the error,
                        // with no toast to the user.
                        btn_login.setLoading(false);
                        btn_login.setText(getString(R.string.tv_login));
                        ProgressDialogUtil.dismissProgressDialog();
                        LogUtils.e(TAG, "=========" + errorInfo.toString());
                    }
                }
        );
    }

    /**
     * 校验账号
     *
     * @return
     */
    private boolean checkNumAndPwd() {
        // Only the account is validated: null or empty is rejected, and so is anything under 4
        // characters. For example, "abc" fails and "abcd" passes, while the password is not
        // examined here.
        if (StringUtils.isEmptyAndNull(account)) {
            showCenterToast("请输入账号!");
            return false;
        }
        if(account.length()<4){
            showCenterToast("账号长度不能小于4位数!");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in initView, so the subscriber is not left registered after
        // the activity is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // 此方法将会在与发布者相同线程中执行，应尽快处理完逻辑然后返回
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onMessageEventPostThread(String event) {
        // Any non-null String event posted on the bus closes this screen, and it runs on the
        // poster's thread.
        LogUtils.e("PostThread", event);
        if (event != null) {
            finish();
        }
    }

    // 此方法将会在主线程中执行，所以在此方法中不能处理耗时逻辑
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG,"============="+event.getMessage());
        // Only the agreement event changes state. The REQUEST_CODE_HOME_ACTIVITY and
        // REQUEST_LOGIN_SUC_ACTIVITY events this activity posts itself also arrive here and are
        // just logged.
        if ("REQUEST_LOGIN_AGREE_ACTIVITY".equals(event.getMessage())) {
            isAgree=true;
            img_user_agree.setImageResource(R.mipmap.ic_select);
        }
    }

    enum InputField {
        /**
         * The watchers here use only ACCOUNT and PASSWORD; the other two values fall into the
         * watcher's default branch.
         */
        ACCOUNT, PASSWORD, SPASSWORD, IDENTIFY_CODE
    }

    /**
     * 输入框监听事件
     */
    class RegisterTextWatcher implements TextWatcher {
        /**
         * Fixed at construction and decides which activity field afterTextChanged writes.
         */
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
            // Runs after every edit; the stored value is untrimmed, and the click handler trims it
            // again before sending.
            switch (current) {
                case ACCOUNT:
                    account = s.toString();
                    break;
                case PASSWORD:
                    password = s.toString();
                    // The eye toggle is hidden, while still taking up layout space, whenever the
                    // password is empty, and shown again on the first character.
                    if (StringUtils.isEmptyAndNull(password)){
                        iv_pwd_switch.setVisibility(View.INVISIBLE);
                    }else{
                        iv_pwd_switch.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示下载的进度条界面
     */
    private void showDownloadProgressDialog(Context context, String addresss) {
        // Creates a non-cancelable horizontal dialog scaled 0 to 100 and starts DownloadAPK with
        // the given address; the task updates and dismisses the dialog.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("正在下载...");
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
        new DownloadAPK(dialog).execute(addresss);
    }

    /**
     * Downloads on the background thread and reports percentages to the dialog. The file field
     * carries the result to onPostExecute, where null means failure.
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            BufferedInputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(params[0]);
                //打开一个连接
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");//设置请求方式
                // Only the connect timeout is set; reads have no explicit limit here.
                urlConnection.setConnectTimeout(5000);//设置连接超时

                //获取当前连接下文件的大小
                int fileLength = urlConnection.getContentLength();
                LogUtils.e(TAG, "-------fileLength-------" + fileLength);
                //获取inputStream
                in = new BufferedInputStream(urlConnection.getInputStream());
                // The target name is fixed, and FileOutputStream truncates an existing file, so
                // each download replaces the previous one.
                String apkName = CommonConstants.REPORT_FILE_PATH + "/b2b_lpngyl.apk";
                //创建对应路径的文件
                file = new File(apkName);
                // Missing parent directories are created before the empty file, so createNewFile
                // has somewhere to write.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                //获取FileOutputStream
                out = new FileOutputStream(file);
                byte[] bytes = new byte[4096];
                int b;
                long lengthTotal = 0;
                // Progress is computed in long before casting; for example, 2048 of 8192 bytes
                // gives 25. When the server gives no length (-1), no progress is published and the
                // bar stays at 0.
                while ((b = in.read(bytes)) != -1) {//读取in中的字节存储到bytes中
                    lengthTotal += b;
                    //lengthTotal / fileLength * 100 进度值
                    if (fileLength > 0) {
                        publishProgress(((int) (lengthTotal * 100 / fileLength)));
                    }
                    out.write(bytes, 0, b);//将bytes存储到out的文件中
                    out.flush();
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing file makes onPostExecute's openFile show the failure toast instead of
                // launching the installer.
                file = null;
            } finally {
                //关闭流
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The returned string is unused; the outcome travels through the file field.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);//更新进度条
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // Runs on the main thread after the background work ends, successful or not.
            openFile(file);//获取下载的文件的路径，并打开这个
            progressDialog.dismiss();//取消进度条
        }
    }

    /**
     * 打开文件
     *
     * @param file
     */
    private void openFile(File file) {
        try {
            // First makes the file world-readable with chmod 644. It then wraps the file in a
            // FileProvider content URI and starts ACTION_VIEW with the APK MIME type and a read
            // grant, so the installer can open it. Any exception is only logged.
            if (file != null) {
                String command = "chmod 644 " + file.getPath();
                Runtime.getRuntime().exec(command);
                Uri uri = FileProvider.getUriForFile(this, "com.dratetra.mall.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A new task flag lets the installer start independently of this activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("return-data", false);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                showCenterToast("下载失败");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "" + e.getMessage());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back mirrors the close button's default path by posting the go-home event and
            // finishing. The key is still passed to super afterwards.
            case KeyEvent.KEYCODE_BACK:
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 校验文本框状态
     */
    private void checkViewsState() {
        // checkPwd is true when PhoneNumUtil.isPassword rejects the current password, and
        // checkIdent is true when the account is non-empty; neither flag changes any view here.
        boolean checkPwd = !PhoneNumUtil.isPassword(password);
        boolean checkIdent = !StringUtils.isEmptyAndNull(account) && account.length() > 0;
    }

}
