/*
 * Shows the installed version on an About screen, opens the service-agreement and privacy screens,
 * and checks the server for a newer release when the version row is tapped. getVerUpdated compares
 * the server's version code with versionRank from initView and stores the download address in
 * downloadUrl. It then shows an update popup or a mobile-data confirmation dialog. Both lead to
 * checkPermission, which passes downloadUrl to the UpdateService that initView placed on the
 * application singleton, so a successful version check must come first. An AsyncTask downloader
 * with a progress dialog and an installer launch is also kept here.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.download.UpdateService;
import com.brivanex.mall.blocktrade.mvp.model.VerUpdatedEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService;
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor;
import com.brivanex.mall.blocktrade.view.activity.login.UserPrivacyActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.AppNameUtil;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.NetworkUtils;
import com.dratetra.mall.common.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_us_version)
    private TextView tv_us_version;

    @ViewInject(R.id.tv_info_introduction)
    private TextView tv_info_introduction;

    @ViewInject(R.id.rlt_us_service)
    private RelativeLayout rlt_us_service;

    @ViewInject(R.id.rlt_us_privacy)
    private RelativeLayout rlt_us_privacy;

    @ViewInject(R.id.rlt_info_introduction)
    private RelativeLayout rlt_info_introduction;
    /**
     * Installed version code, captured once in initView; getVerUpdated offers an update only when
     * it is smaller than the server's code, e.g. 12 < 13.
     */
    private int versionRank;
    /**
     * Full APK address built in getVerUpdated and read by every download call below, so it stays
     * null until a version check has returned data.
     */
    private String downloadUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("关于App", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);

        versionRank = AppNameUtil.getVersionCode(this);
        LogUtils.e(TAG, "-----版本名------" + AppNameUtil.getVersionName(this));
        LogUtils.e(TAG, "-----版本号-code-----" + AppNameUtil.getVersionCode(this));
        tv_us_version.setText("Version " + AppNameUtil.getVersionName(this));
        tv_info_introduction.setText("当前版本 " + AppNameUtil.getVersionName(this));
        // Replaces the UpdateService on the application singleton each time this screen
        // initialises; the three updateService.download calls in this class all use this instance,
        // which carries the same FileProvider authority as openFile.
        BaseApp.getInstance().updateService = new UpdateService(this, "com.brivanex.mall.blocktrade.fileprovider");
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_us_service.setOnClickListener(this);
        rlt_us_privacy.setOnClickListener(this);
        rlt_info_introduction.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.rlt_us_service:
                IntentUtil.get().goActivityObj(AboutUsActivity.this, UserProtocolActivity.class, 11);
                break;
            case R.id.rlt_us_privacy:
                IntentUtil.get().goActivity(this, UserPrivacyActivity.class);
                break;
            case R.id.rlt_info_introduction:
                // This row runs a network version check instead of opening another screen.
                getVerUpdated();
                break;
        }
    }

    /**
     * Builds a centred update popup from the server entity, dims this activity's window to half
     * opacity while it is open, and restores full opacity when it is dismissed.
     */
    private void showPopup(View view, VerUpdatedEntity data) {
        View pupView = LayoutInflater.from(mContext).inflate(R.layout.layout_updated_version_pop, null);
        final PopupWindow updatedPop = new PopupWindow(pupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_sersion = pupView.findViewById(R.id.tv_sersion);
        tv_sersion.setText("发现新版本" + data.getVersionName());
        TextView tv_des = pupView.findViewById(R.id.tv_des);
        tv_des.setText(data.getVersionDesc());
        tv_des.setMovementMethod(ScrollingMovementMethod.getInstance());
        ImageView iv_colse = pupView.findViewById(R.id.iv_colse);
        // A versionType of 3 hides the close icon, leaving the update button as the popup's only
        // on-screen control.
        if (data.getVersionType() == 3) {
            iv_colse.setVisibility(View.GONE);
        } else {
            iv_colse.setVisibility(View.VISIBLE);
        }
        iv_colse.setOnClickListener(lister -> {
            updatedPop.dismiss();
        });
        // On Wi-Fi the update button goes straight to the permission request and download; on
        // other networks it first asks for confirmation. The popup closes in both cases.
        pupView.findViewById(R.id.btv_update).setOnClickListener(lister -> {
            if (NetworkUtils.isWifi(mContext)) {
                checkPermission();
            } else {
                alertShowNetUpData("是否要在2G/3G/4G网络状态下进行下载？");
            }
            updatedPop.dismiss();
        });
        // 设置动画
        updatedPop.setAnimationStyle(android.R.style.Animation_Dialog);
        // 设置窗口后是否获取焦点
        updatedPop.setFocusable(false);
        updatedPop.setOutsideTouchable(false);
        // 设置弹出窗体的背景
        updatedPop.setBackgroundDrawable(new BitmapDrawable());
        updatedPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dimming changes the activity window's attributes, not the popup's, so the dismiss
        // listener below must reverse it on every way the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        updatedPop.showAtLocation(view, Gravity.CENTER, 0, 0);

        // 当弹出框消失时恢复窗口透明度
        updatedPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 是否有新版本升级
     */
    private void getVerUpdated() {
        FileService api = RetrofitPresenter.createApi(FileService.class);
        RetrofitPresenter.request(api.lastVersion(), new RetrofitPresenter.IResponseListener<BaseResponse<VerUpdatedEntity>>() {
            @Override
            public void onSuccess(BaseResponse<VerUpdatedEntity> response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    downloadUrl= "https://static.example/platform/" + response.getData().getAppUrl();
                    // Addresses that already start with "http" (which includes "https") are used
                    // as they are; any other value is treated as a path and appended to the fixed
                    // prefix, so "app/v13.apk" becomes prefix + "app/v13.apk".
                    if (response.getData().getAppUrl().startsWith("http")) {
                        downloadUrl= response.getData().getAppUrl();
                    } else {
                        downloadUrl= "https://static.example/platform/" + response.getData().getAppUrl();
                    }
                    if (versionRank < response.getData().getVersionCode()) {
                        // On Wi-Fi the popup shows the version name and description; on other
                        // networks only the confirmation dialog appears, so the description is not
                        // shown.
                        if (NetworkUtils.isWifi(AboutUsActivity.this)) {
                            showPopup(rlt_info_introduction, response.getData());
                        } else {
                            alertShowNetUpData("是否要在2G/3G/4G网络状态下进行下载？");
                        }
                    } else {
                        showCenterToast("当前版本为最新版本，无需更新!");
                    }
                    // The isGray flag is copied to the application singleton on every valid
                    // response, whether or not an update is offered.
                    BaseApp.getInstance().isGray = response.getData().isGray();
                }
            }

            @Override
            public void onFail(String response) {
                // Failures are only logged; the user sees no message.
                LogUtils.e(TAG, "=======" + response.toString());
            }
        });

    }

    /**
     * Confirmation dialog built on the base class's myDialog; cancelling does nothing, while
     * confirming continues into checkPermission just like the Wi-Fi path.
     */
    private void alertShowNetUpData(String msg) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPermission();
                    }
                }).show();
    }

    /**
     * Shows a non-cancelable horizontal progress dialog on a 0–100 scale and starts DownloadAPK
     * with the address; the task updates the dialog and dismisses it when finished.
     */
    private void showDownloadProgressDialog(Context context, String downloadUrl) {
        LogUtils.e(TAG, "------downloadUrl--------" + downloadUrl);
        ProgressDialog mDownloadDialog = new ProgressDialog(context);
        mDownloadDialog.setTitle("提示");
        mDownloadDialog.setMessage("正在下载...");
        // 设置进度条是否为不明确
        mDownloadDialog.setIndeterminate(false);
        // 设置进度条最大值
        mDownloadDialog.setMax(100);
        mDownloadDialog.setCancelable(false);
        // 设置水平进度条样式
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.show();
        new DownloadAPK(mDownloadDialog).execute(downloadUrl);
    }

    /**
     * Streams the address to a local APK on a background thread, reports percentages to the
     * dialog, then opens the installer on the UI thread; doInBackground sets file and
     * onPostExecute reads it.
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        //后台执行异步更新的方法
        @Override
        protected String doInBackground(String... apks) {
            BufferedInputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // 1、连接服务器，获取下载文件的网络输入流
                URL url = new URL(apks[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // The length from the response header is the divisor for the percentage computed
                // in the loop.
                int fileLength = connection.getContentLength();
                LogUtils.e(TAG, "-------fileLength-------" + fileLength);
                input = new BufferedInputStream(connection.getInputStream());
                // 2、创建文件输出流对象
                String fileName;
                // On Android 10 (Q) and later the file goes under the app-specific external
                // Pictures folder; earlier versions use the fixed path from CommonConstants.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    fileName = AboutUsActivity.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "b2b_lpngyl/b2b_lpngyl.apk";
                } else {
                    fileName = CommonConstants.REPORT_FILE_PATH + "/b2b_lpngyl.apk";
                }
                LogUtils.e(TAG, "-------fileName-------" + fileName);
                file = new File(fileName);
                // Creates missing parent folders and an empty file first; an existing file is
                // reused, and FileOutputStream truncates it before writing.
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // 创建文件输出流对象
                output = new FileOutputStream(file);
                byte[] data = new byte[4096];
                long total = 0;
                int progress;//ProgressDialog 更新的位置
                int count;
                // 3、从InputStream里面读取数据，并写入到OutputStream里面，每次读取4096b，并刷新流，反馈一次进度给ProgressDialog
                while ((count = input.read(data)) != -1) {
                    total += count;
                    //将进度提交到ProgressDialog上
                    progress = (int) (total * 100 / fileLength);
                    publishProgress(progress);
                    // 写入文件
                    output.write(data, 0, count);
                    // Flushing after each 4096-byte chunk writes it to the file before the next
                    // read.
                    output.flush();
                }
                // 刷新此缓冲的输出流
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // 关闭IO流；
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The result is not used; onPostExecute reads the file field instead.
            return null;
        }

        //这个函数在doInBackground调用publishProgress时触发，虽然调用时只有一个参数但是这里取到的是一个数组，所以要用progresses[0]来取值
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            super.onProgressUpdate(progresses);
            //progresses[0]即doInBackground中调用publishProgress传入的进度
            progressDialog.setProgress(progresses[0]);
        }

        //doInBackground方法执行完之后触发，这里是在UI线程中执行，对应UI组件的更新可以在这里执行，
        // 这里传入的参数是doInBackground方法的最后返回值
        @Override
        protected void onPostExecute(String o) {
            super.onPostExecute(o);
            // The installer is launched before the dialog closes, and openFile also finishes this
            // activity.
            openFile(file);
            progressDialog.dismiss();
        }

        //安装apk文件
        private void openFile(File file) {
            try {
                String command = "chmod 644 " + file.getPath();
                Runtime.getRuntime().exec(command);
                if (file != null) {
                    Uri uri = FileProvider.getUriForFile(AboutUsActivity.this, "com.brivanex.mall.blocktrade.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // setFlags replaces everything set before it with NEW_TASK alone, so the
                    // read-URI grant has to be added after this line to take effect.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("return-data", false);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * 判断WRITE_EXTERNAL_STORAGE权限
     */
    private void checkStoragePermission() {
        int hasPermissionES = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermissionES != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_INSTALL_PACKAGES}, 162);
        } else {
            BaseApp.getInstance().updateService.download(downloadUrl, // 下载连接
                    getPackageName(), "峡谷之星.apk");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results are read by index below, in the order the two permissions were requested,
        // so fewer than two results ends here.
        if (permissions == null || grantResults == null || grantResults.length < 2) {
            return;
        }
        // The download starts only when both permissions were granted and the code is 162; any
        // other combination does nothing.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 162:
                    BaseApp.getInstance().updateService.download(downloadUrl, // 下载连接
                            getPackageName(), "峡谷之星.apk");
                    break;
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.REQUEST_INSTALL_PACKAGES)
                .interceptor(new PermissionInterceptor())
                .request((permissions, all) -> {
                    if (all) {
                        BaseApp.getInstance().updateService.download(downloadUrl, // 下载连接
                                getPackageName(), "峡谷之星.apk");
                    }
                });
    }
}
