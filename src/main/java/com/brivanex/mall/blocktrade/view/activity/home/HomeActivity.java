/*
 * Hosts the app's main tabbed screen: it builds a four-tab fragment switcher, reacts to EventBus
 * navigation messages, and checks for a newer app version on each resume, showing an update popup
 * and starting a download once permissions are granted. It also routes QR scan results to a web
 * view, a mini program, a shop page or an order confirmation. downloadUrl is filled by the version
 * callback and read later by checkPermission, which uses the UpdateService that initView stores on
 * BaseApp. isUpdata and popWindow together decide whether onResume asks the server again. The
 * supported-area list is fetched once in initView and kept on BaseApp for other screens.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.ml.scan.HmsScan;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.download.UpdateService;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.SupportAreaEty;
import com.brivanex.mall.blocktrade.mvp.model.VerUpdatedEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.CodeResultEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity;
import com.brivanex.mall.blocktrade.view.fragment.MineFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.BigDataFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.InformationNewFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MainFragment;
import com.brivanex.mall.blocktrade.view.mydialog.MainFragmentButtonDialog;
import com.brivanex.mall.blocktrade.view.myview.AnimatorButton;
import com.brivanex.mall.blocktrade.view.myview.FragmentHomeSwitchTool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.constant.BaseCommonConstants;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.StringUtils;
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
import java.util.Base64;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen that owns the bottom tab bar; most of its work runs from lifecycle callbacks, EventBus
 * messages and activity results rather than direct calls.
 */
public class HomeActivity extends BaseActivity {

    // 退出app标记
    private long firstTime = 0;
    /**
     * Preferences file "APP_LOGIN_INFO", opened in initView; in this class only logout writes to
     * it.
     */
    private SharedPreferences sp = null;
    /**
     * Stays true until checkPermission starts a download with every permission granted; while
     * true, each onResume asks the server for the latest version again.
     */
    private Boolean isUpdata = true;
    /**
     * Most recent update popup; each showPopup call replaces it. onResume checks isShowing so a
     * visible popup is not stacked with a second one.
     */
    private PopupWindow popWindow;
    /**
     * Installed version code read in initView; compared with the server's versionCode and sent as
     * the parameter of lastVersionNew.
     */
    private int versionRank;
    /**
     * Set by the version callbacks and read by checkPermission when the download starts; relative
     * paths from the server are turned into full URLs first.
     */
    private String downloadUrl;

    /**
     * Tab containers, passed to the switch tool as its clickable views in the order main, consult,
     * record, my.
     */
    @ViewInject(R.id.lil_home_main)
    private LinearLayout lilHomeMain;
    @ViewInject(R.id.lil_consult)
    private LinearLayout lilConsult;
    @ViewInject(R.id.lil_record)
    private LinearLayout lilRecord;
    @ViewInject(R.id.lil_my)
    private LinearLayout lilMy;

    /**
     * Tab icons, each paired with the label of the same tab in addSelectedViews.
     */
    @ViewInject(R.id.iv_main)
    private ImageView ivMain;
    @ViewInject(R.id.iv_consult)
    private ImageView ivConsult;
    @ViewInject(R.id.iv_record)
    private ImageView ivRecord;
    @ViewInject(R.id.iv_my)
    private ImageView ivMy;

    /**
     * Tab labels; tvMain also serves as the anchor view for the update popup.
     */
    @ViewInject(R.id.tv_main)
    private TextView tvMain;
    @ViewInject(R.id.tv_consult)
    private TextView tvCONSULT;
    @ViewInject(R.id.tv_record)
    private TextView tvRecord;
    @ViewInject(R.id.tv_my)
    private TextView tvMy;

    /**
     * Started in onResume and on every tab change, stopped in onStop.
     */
    @ViewInject(R.id.btn_business)
    private AnimatorButton animatorButton;

    //动画按钮
    @ViewInject(R.id.lil_business)
    private LinearLayout lilBusiness;
    /**
     * Overlay shown while an update popup is up and hidden again when the popup's close or update
     * button is tapped.
     */
    @ViewInject(R.id.home_updata_hide)
    private FrameLayout home_updata_hide;
    /**
     * Built in initView; onBackPressed and the message handler rely on it being set.
     */
    private FragmentHomeSwitchTool tool;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // home_updata_hide gets the same listener, but onClick below has no branch for its id, so
        // its taps only reach super.onClick.
        lilBusiness.setOnClickListener(this);
        home_updata_hide.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The business button needs a session: an empty or null token opens the login screen with
        // extra 0; otherwise the bottom-button dialog is shown.
        if (v.getId() == R.id.lil_business) {
            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                IntentUtil.get().goActivityObj(HomeActivity.this, LoginOtherActivity.class, 0);
            } else {
                new MainFragmentButtonDialog().showDialog(getSupportFragmentManager(), "MainFragmentButtonDialog");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration is what lets onMessageEventMainThread receive events; it happens before any
        // post below.
        EventBus.getDefault().register(this); // EventBus

        Utils.setStatusTextColor(true, this);

        // Read once here, so later version checks in onResume compare against this value.
        versionRank = AppNameUtil.getVersionCode(HomeActivity.this);
        LogUtils.e(TAG, "-----版本名------" + AppNameUtil.getVersionName(HomeActivity.this));
        LogUtils.e(TAG, "-----版本号-code-----" + AppNameUtil.getVersionCode(HomeActivity.this));
        sp = getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);

        // Hidden at start; the version callback makes it visible only when the server reports a
        // higher version code.
        home_updata_hide.setVisibility(View.GONE);

        tool = new FragmentHomeSwitchTool(getSupportFragmentManager(), R.id.home_content);
        // Clickable views, selected views and fragment classes are all given in the same tab
        // order, main, consult, record, my.
        tool.setClickableViews(lilHomeMain, lilConsult, lilRecord, lilMy);
        tool.addSelectedViews(ivMain, tvMain)
                .addSelectedViews(ivConsult, tvCONSULT)
                .addSelectedViews(ivRecord, tvRecord)
                .addSelectedViews(ivMy, tvMy);
        tool.setFragments(MainFragment.class, InformationNewFragment.class, BigDataFragment.class, MineFragment.class);
        // Selects the first tab when the screen opens.
        tool.changeTag(lilHomeMain);
        tool.setOnTabChangeListener(from -> {
            animatorButton.start();
        });

        // The handler in this class has no branch for this message, so only other subscribers
        // react to it.
        EventBus.getDefault().post(new MessageEvent("REQUEST_LOADHEAD_ACTIVITY"));

        // Uses the same FileProvider authority as openFile; checkPermission later calls download
        // on this instance.
        BaseApp.getInstance().updateService = new UpdateService(HomeActivity.this, "com.brivanex.mall.blocktrade.fileprovider");

        //支持平台区域省市
        getSupportArea();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_LOGIN_ACTIVITY".equals(event.getMessage())) {
            // A login request is acted on only when no token is held; with a session it does
            // nothing.
            if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                IntentUtil.get().goActivityObj(HomeActivity.this, LoginOtherActivity.class, 0);
            }
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            tool.changeTag(lilHomeMain);
        } else if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            // Opens MainActivity, then posts the cart message 300 ms later; a plain EventBus post
            // reaches only subscribers registered at that moment, so the delay gives the new
            // screen time to come up first.
            IntentUtil.get().goActivity(HomeActivity.this, MainActivity.class);
            new Handler().postDelayed(() -> {
                EventBus.getDefault().post(new MessageEvent("REQUEST_HOME_CART_ACTIVITY"));
            }, 300);
        } else if ("REQUEST_LOGIN_CODE_ACTIVITY".equals(event.getMessage())) {
            // Unlike REQUEST_LOGIN_ACTIVITY, this opens login without checking the token and also
            // resets the tabs to home.
            IntentUtil.get().goActivityObj(HomeActivity.this, LoginOtherActivity.class, 0);
            tool.changeTag(lilHomeMain);
        }

    }

    // 检查存储权限
    private void checkWritePermission() {
        // Only READ_EXTERNAL_STORAGE decides the branch; when it is missing, the whole list is
        // requested with request code 162, and initFiles runs only on the already-granted path.
        int permission = ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",

                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.CALL_PHONE",
                            "android.permission.READ_LOGS",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.SET_DEBUG_APP",
                            "android.permission.SYSTEM_ALERT_WINDOW",
                            "android.permission.GET_ACCOUNTS",
                            "android.permission.REQUEST_INSTALL_PACKAGES",
                            "android.permission.WRITE_APN_SETTINGS",

                    },
                    162);
        } else {
            initFiles();
        }
    }

    public void initFiles() {
        File localFile;
        // Above Android 10 (SDK greater than Q) the app-specific external folder is used; Android
        // 10 and below use the shared constant path.
        String filepath = getExternalFilesDir("").getAbsolutePath() + "/b2b_brivanex/";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { // Q为10
            localFile = new File(filepath);
        } else {
            localFile = new File(BaseCommonConstants.REPORT_FILE_PATH);
        }
        // Creates the directory chain when it is missing; an existing path is left untouched.
        if (!localFile.exists()) {
            localFile.mkdirs();
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            try {
                localFile.createNewFile();
            } catch (IOException localIOException) {
                localIOException.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: returning from another screen with the popup dismissed and isUpdata still true
        // triggers another lastVersionNew request; once a download has started, no more requests
        // are made.
        if (isUpdata && (popWindow == null || !popWindow.isShowing())) {
            lastVersionNew();
        }
        // Resumes the tab animation that onStop halted.
        animatorButton.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        animatorButton.stop();
    }

    @Override
    public void onBackPressed() {
        // When the information tab's web view has history, back steps back inside that web view
        // instead of counting toward exit.
        final Fragment f = tool.getCurrentFragment();
        if (f instanceof InformationNewFragment) {
            InformationNewFragment informationNewFragment = (InformationNewFragment) f;
            if (informationNewFragment.webViewCanBack()) {
                informationNewFragment.onBackPressed();
                return;
            }
        }
        long secondTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. Example: a press at 10000 ms stores firstTime; a
        // second at 11500 ms gives 1500, so the app exits; at 12500 ms it gives 2500, so the toast
        // shows again and firstTime moves forward. Because firstTime starts at 0, the first press
        // always shows the toast.
        if (secondTime - firstTime > 2000) {
            showCenterToast(getString(R.string.exit_app));
            firstTime = secondTime;
        } else {
            // Finishes this screen, asks the application to close its activities, then ends the
            // process.
            finish();
            baseApp.exitApp();
            System.exit(0);
            super.onBackPressed();
        }
    }

    /**
     * 获取最新版本信息
     */
    private void getVerUpdated() {
        // Uses createApi without a version parameter; the response handling matches
        // lastVersionNew.
        FileService fileService = RetrofitPresenter.createApi(FileService.class);
        RetrofitPresenter.request(fileService.lastVersion(), new RetrofitPresenter.IResponseListener<BaseResponse<VerUpdatedEntity>>() {
            @Override
            public void onSuccess(BaseResponse<VerUpdatedEntity> response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    // Any value starting with "http" counts as absolute, which covers https too;
                    // other values get the fixed static base prepended.
                    if (response.getData().getAppUrl().startsWith("http")) {
                        downloadUrl = response.getData().getAppUrl();
                    } else {
                        downloadUrl = "https://static.mall.example/platform-gy/" + response.getData().getAppUrl();
                    }
                    Log.e(TAG, "=======" + downloadUrl + "-------" + versionRank);
                    if (versionRank < response.getData().getVersionCode()) {
                        showPopup(tvMain, response.getData());
                        home_updata_hide.setVisibility(View.VISIBLE);
                    }
                    // The gray flag is stored whenever the response is 200 with data, whether or
                    // not an update is offered.
                    BaseApp.getInstance().isGray = response.getData().isGray();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.e(TAG, "=======" + errorMsg.toString());
            }
        });
    }


    private void lastVersionNew() {
        // Gateway variant of the version check that sends versionRank. Example: installed 41 and
        // server 42 shows the popup and the overlay; server 41 shows nothing but still updates
        // isGray. Failures are only logged, so onResume will try again on the next resume.
        FileService fileService = RetrofitPresenter.createGetwayDataApi(FileService.class);
        RetrofitPresenter.request(fileService.lastVersionNew(versionRank), new RetrofitPresenter.IResponseListener<BaseResponse<VerUpdatedEntity>>() {
            @Override
            public void onSuccess(BaseResponse<VerUpdatedEntity> response) {
                LogUtils.e("OkHttp", "-----formatJson-----n-----" + GsonUtils.formatJson(new Gson().toJson(response)));
                if (response.getCode() == 200 && response.getData() != null) {
                    Log.e(TAG, "==getAppUrl=====" + response.getData().getAppUrl() + "-------" + versionRank);
                    if (response.getData().getAppUrl().startsWith("http")) {
                        downloadUrl = response.getData().getAppUrl();
                    } else {
                        downloadUrl = "https://static.mall.example/platform-gy/" + response.getData().getAppUrl();
                    }
                    Log.e(TAG, "=======" + downloadUrl + "-------" + versionRank);
                    if (versionRank < response.getData().getVersionCode()) {
                        showPopup(tvMain, response.getData());
                        home_updata_hide.setVisibility(View.VISIBLE);
                    }
                    BaseApp.getInstance().isGray = response.getData().isGray();

                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.e(TAG, "=======" + errorMsg.toString());
            }
        });
    }


    private void showPopup(View view, VerUpdatedEntity drateTraUpdateInfo) {
        // A new popup view is inflated on each call, so every check that finds a newer version
        // builds a fresh window.
        View contentView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.layout_updated_version_pop, null);
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_sersion = contentView.findViewById(R.id.tv_sersion);
        tv_sersion.setText("发现新版本" + drateTraUpdateInfo.getVersionName());
        //更新介绍
        TextView tv_des = contentView.findViewById(R.id.tv_des);
        tv_des.setText(drateTraUpdateInfo.getVersionDesc());
        tv_des.setMovementMethod(ScrollingMovementMethod.getInstance());
        //关闭按钮
        ImageView iv_colse = contentView.findViewById(R.id.iv_colse);
        // Version type 3 hides the close button, leaving update as the only action on the popup;
        // any other type can be closed.
        if (drateTraUpdateInfo.getVersionType() == 3) {
            iv_colse.setVisibility(View.GONE);
        } else {
            iv_colse.setVisibility(View.VISIBLE);
        }

        // Closing hides the overlay; the dismiss listener set below restores the window alpha.
        iv_colse.setOnClickListener(v -> {
            home_updata_hide.setVisibility(View.GONE);
            popWindow.dismiss();
        });
        //立即更新
        contentView.findViewById(R.id.btv_update).setOnClickListener(v -> {
            // On Wi-Fi, permissions are requested and the download starts right away; on other
            // networks a confirmation dialog comes first. In both cases the popup closes at once,
            // before the permission result arrives.
            if (NetworkUtils.isWifi(HomeActivity.this)) {
                checkPermission();
            } else {
                alertShowNetUpData("是否要在2G/3G/4G网络状态下进行下载？");
            }
            home_updata_hide.setVisibility(View.GONE);
            popWindow.dismiss();
        });

        popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Overrides the focusable flag given to the constructor; together with outside touch off,
        // taps outside do not close the popup.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        // An empty drawable is set as the background for the popup window.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //设置popupView背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup is shown; onDismiss sets it
        // back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
    }

    private void alertShowNetUpData(String msg) {
        // myDialog comes from the base activity; only the positive button does anything, calling
        // checkPermission, and the negative button has no listener.
        myDialog.setGone().setTitle("提示").setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission();
                    }
                }).show();
    }

    /**
     * Shows a non-cancelable horizontal bar from 0 to 100 and hands the URL to DownloadAPK, which
     * drives and closes it.
     */
    private void showDownloadProgressDialog(Context context, String downloadUrl) {
        LogUtils.e(TAG, "------downloadUrl--------" + downloadUrl);
        ProgressDialog pdProgressDialog = new ProgressDialog(context);
        pdProgressDialog.setTitle("提示");
        pdProgressDialog.setMessage("正在下载...");
        pdProgressDialog.setIndeterminate(false);//false表示精确的进度控制，true表示模糊进度控制
        pdProgressDialog.setMax(100);
        pdProgressDialog.setCancelable(false);

        //设置style STYLE_HORIZONTAL表示显示成水平进度条，STYLE_SPINNER表示显示成圆圈
        pdProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdProgressDialog.show();
        new DownloadAPK(pdProgressDialog).execute(downloadUrl);
    }

    /**
     * Streams the file in the background, reports whole percentages to the dialog, and on
     * completion hands the file to the installer and closes the dialog.
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        ProgressDialog pdProgressDialog;
        File file;

        public DownloadAPK(ProgressDialog pdProgressDialog) {
            this.pdProgressDialog = pdProgressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            FileOutputStream os = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(params[0]);
                //打开url
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                //设置请求的方式为get
                connection.setRequestMethod("GET");
                //设置连接超时时间为5秒
                connection.setConnectTimeout(5 * 1000);
                // getContentLength returns -1 when the server sends no length.
                int fileLength = connection.getContentLength();
                LogUtils.e(TAG, "-------fileLength-------" + fileLength);
                bis = new BufferedInputStream(connection.getInputStream());
                // On Android 10 and above the APK goes under the app's external Pictures folder;
                // below that, it goes under the shared constant path.
                String fileName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "b2b_lpngyl/b2b_lpngyl.apk" :
                        CommonConstants.REPORT_FILE_PATH + "/b2b_lpngyl.apk";
                LogUtils.e(TAG, "-------fileName-------" + fileName);
                file = new File(fileName);

                // Parent folders and the file are created when missing; an existing file is
                // truncated when FileOutputStream opens it.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                os = new FileOutputStream(file);

                // Reads in 4 KB chunks.
                byte[] data = new byte[1024 * 4];
                int len = 0;
                long total = 0;
                while ((len = bis.read(data)) != -1) {
                    total += len;
                    // total is a long, so the multiply runs in long math before dividing. Example:
                    // 2,048,000 of 4,096,000 bytes gives 204,800,000 / 4,096,000 = 50.
                    int progress = (int) (total * 100 / fileLength);
                    //更新进度
                    publishProgress(progress);
                    os.write(data, 0, len);
                    os.flush();
                }
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is always null; onPostExecute does not depend on it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            //更新进度值
            pdProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread after doInBackground, so starting the installer and closing
            // the dialog are allowed here.
            openFile(file);
            //下载完成，取消对话框
            pdProgressDialog.dismiss();
        }

        private void openFile(File file) {
            try {
                // Sets mode 777 on the downloaded file through a shell command before the install
                // intent is built.
                String command = "chmod 777 " + file.getPath();
                Runtime.getRuntime().exec(command);

                if (file != null) {
                    // The content URI uses the same provider authority as UpdateService, and the
                    // read-grant flag lets the installer open it. This activity finishes right
                    // after the install screen starts.
                    Uri intent_uri = FileProvider.getUriForFile(HomeActivity.this, "com.brivanex.mall.blocktrade.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("return-data", false);
                    intent.setDataAndType(intent_uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                // Any failure, including a provider or shell error, is only logged, so the dialog
                // still closes.
                LogUtils.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Holds at most one listener; registering again replaces the previous one.
     */
    private MyTouchListener myTouchListener;

    public interface MyTouchListener {

        void onTouch(MotionEvent ev);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the listener before normal dispatch; its return value is
        // ignored, so the listener cannot consume events.
        if (myTouchListener != null) {
            myTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    private void logout() {
        // Clears the stored credentials and session fields in preferences, setting buyerUserId to
        // 0 and auto to true, then wipes WebView storage and resets the matching in-memory fields
        // on BaseApp.
        SharedPreferences.Editor editor = sp.edit();
        //清空保存的登录信息
        editor.putString("account", "");
        editor.putString("password", "");
        editor.putString("userPhone", "");
        editor.putString("Token", "");
        editor.putString("tokenExtra", "");
        editor.putString("userId", "");
        editor.putInt("buyerUserId", 0);
        editor.putBoolean("auto", true);
        editor.apply();

        WebStorage.getInstance().deleteAllData();

        BaseApp.getInstance().Token = "";
        BaseApp.getInstance().userAccount = "";
        BaseApp.getInstance().userPhone = "";
        BaseApp.getInstance().userPwd = "";
        BaseApp.getInstance().buyerUserId = 0;
        BaseApp.getInstance().tokenExtra = "";
        BaseApp.getInstance().userId = "";
    }


    /**
     * 申请存储与安装权限后下载更新
     */
    private void checkPermission() {
        // Asks for all-files storage access and install permission through XXPermissions with a
        // custom interceptor. Only a full grant starts the download, sets isUpdata to false so
        // onResume stops checking, and closes any popup; a partial grant does nothing.
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .permission("android.permission.REQUEST_INSTALL_PACKAGES")
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Uses the downloadUrl set by the most recent version response.
                            BaseApp.getInstance().updateService.download(downloadUrl, getPackageName(), "峡谷之星.apk");
                            isUpdata = false;
                            if (popWindow != null) popWindow.dismiss();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) { // 接受扫码返回回调
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Request code 1 carries a Huawei scan result in the "SCAN_RESULT" extra.
        if (requestCode == 1) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                LogUtils.e("TAG", "----obj-----" + obj.toString());
                LogUtils.e("TAG", "----obj---showResult--" + obj.showResult);
                String barResult = obj.showResult;

                // An empty scan shows failure toast 1.
                if (StringUtils.isEmptyAndNull(barResult)) {
                    showCenterToast("扫码失败，请重新扫码！1");
                    return;
                }
                // Checks run in order and the first match wins: known hosts open mini programs,
                // two registration addresses open the web activity, and any other text containing
                // "http" also opens the web activity.
                if (barResult.contains("http://weixin.qq.com/q")) {
                    jumpApplet("YOUR_TRAVEL_MINI_PROGRAM_ID");
                    return;
                } else if (barResult.contains("https://m.717travel.com")) {
                    jumpApplet("YOUR_TRAVEL_MINI_PROGRAM_ID");
                    return;
                } else if (barResult.contains("http://www.uqbike.com/QRcode_xqfx.html")) {
                    jumpApplet("YOUR_BIKE_MINI_PROGRAM_ID");
                    return;
                } else if (barResult.contains("https://ebike-guodong.xiaoantech.com")) {
                    jumpApplet("YOUR_EBIKE_MINI_PROGRAM_ID");
                    return;
                } else if (barResult.contains("https://apipcs3.dccnet.com.cn/ui/jft/ui/vendor/register/V3") || barResult.contains("http://gateway.mall.example/platform-uc/vendor/register")) {
                    IntentUtil.get().goActivityObj(mContext, ICBCWebViewActivity.class, barResult);
                    return;
                } else if (barResult.contains("http")) {
                    IntentUtil.get().goActivityObj(mContext, ICBCWebViewActivity.class, barResult);
                    return;
                } else {
                    // Non-URL text is Base64-decoded on API 26 and above; below that, the raw text
                    // is used. Invalid Base64 throws an exception, which is caught and shown as
                    // toast 4.
                    try {
                        byte[] bytes = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            bytes = Base64.getDecoder().decode(obj.showResult);
                            barResult = new String(bytes);
                            LogUtils.e("TAG", "------new String(bytes)--------" + new String(bytes));
                        }

                        // Treats decoded text starting with "{" as JSON; anything else shows toast
                        // 3. An empty decoded string makes substring throw, which lands in the
                        // catch as toast 4.
                        if (barResult.substring(0, 1).equals("{")) {
                            CodeResultEntity codeResultEntity = new Gson().fromJson(barResult, CodeResultEntity.class);
                            LogUtils.e(TAG, "-----扫描二维码回传結果---转义-----" + codeResultEntity.toString());
                            // A positive shopId opens the shop page; otherwise a module id opens
                            // login, or the water detail screen with 1 when logged in; otherwise
                            // toast 2, unless the text is a face-to-face order.
                            if (codeResultEntity.getShopId() > 0) {
                                IntentUtil.get().goActivity(mContext, ShopDetailActivity.class, codeResultEntity.getShopId());
                            } else {
                                if (!StringUtils.isEmptyAndNull(codeResultEntity.getPortalAppModuleId())) {
                                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                                        IntentUtil.get().goActivityObj(mContext, LoginOtherActivity.class, 0);
                                        return;
                                    } else {
                                        IntentUtil.get().goActivityObj(mContext, WaterDetailActivity.class, 1);
                                    }
                                } else if (!barResult.contains("\"type\":\"f2f_order\"")) {
                                    showCenterToast("扫码失败，暂不支持特殊扫码！2");
                                }
                            }
                        } else {
                            showCenterToast("扫码失败，暂不支持特殊扫码！3");
                        }


                    } catch (Exception e) {
                        showCenterToast("扫码失败，暂不支持特殊扫码！4");
                        e.printStackTrace();
                    }
                }


                // Reached by any non-URL path that did not return. The match is exact text, so
                // JSON with spaces around the colon does not qualify. Example:
                // {"type":"f2f_order","qrcode":"Q1"} opens the confirm screen with from=buyer and
                // data=Q1.
                if (barResult.contains("\"type\":\"f2f_order\"")) {

                    String qrcode = "";
                    try {
                        // A missing qrcode key throws JSONException, which leaves qrcode empty and
                        // causes the return below.
                        qrcode = new JSONObject(barResult).getString("qrcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if ("".equals(qrcode)) {
                        return;
                    }
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "buyer");
                    bundle.putString("data", qrcode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {

                // A null scan object shows failure toast 5.
                LogUtils.e("TAG", "------new String(bytes)---请重新扫码请重新扫码请重新扫码-----");
                showCenterToast("扫码失败，请重新扫码！5");
            }
        }
    }

    /**
     * 跳转微信小程序
     *
     * @param appId 小程序原始ID
     */
    private void jumpApplet(String appId) {
        // Builds a WeChat open SDK launch request for the release build of the given mini program
        // and sends it through the API object held on BaseApp.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId; // 小程序ID
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        LogUtils.e(TAG, "-----------" + req.toString());
        BaseApp.getInstance().api.sendReq(req);
    }

    private void getSupportArea() {
        // Called once from initView; on a 200 response with data, the province and city list
        // replaces BaseApp's copy for other screens to read, while failures are only logged.
        FileService fileService = RetrofitPresenter.createGetwayDataApi(FileService.class);
        RetrofitPresenter.request(fileService.getSupportArea(), new RetrofitPresenter.IResponseListener<BaseResponse<List<SupportAreaEty>>>() {
            @Override
            public void onSuccess(BaseResponse<List<SupportAreaEty>> response) {
                Log.e("OkHttp", "-----formatJson-----n-----" + GsonUtils.formatJson(new Gson().toJson(response)));
                if (response.getCode() == 200 && response.getData() != null) {
                    Log.e(TAG, "==getAppUrl=====" + response.getData());
                    BaseApp.getInstance().supportAreaEtys = response.getData();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.e(TAG, "=======" + errorMsg.toString());
            }
        });
    }
}
