/*
 * Downloads an APK through the system download service and opens the installer when it finishes.
 * download first checks whether the given package is disabled; if so it only shows a dialog
 * leading to that package's settings. Otherwise it enqueues a request into public Downloads under
 * a time-prefixed name and registers mReceiver. The receiver reacts to the completion broadcast
 * for the stored downloadId, unregisters itself, and checkStatus reads the final status, calling
 * installAPK on success. downloadId and apkName carry the state along this path, so only the
 * latest enqueued download is followed.
 */
package com.brivanex.mall.blocktrade.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.dratetra.mall.common.utils.ToastUtils;

import java.io.File;

public class UpdateService {
    /**
     * Set only by the two-argument constructor; download, the receiver and installAPK all use it.
     */
    private Context mContext;
    private android.app.DownloadManager mDownloadManager;
    private long downloadId;
    /**
     * FileProvider authority that installAPK uses to build the content URI.
     */
    private String mProvider;

    public UpdateService() {

    }

    public UpdateService(Context context, String provider) {
        mContext = context;
        mProvider = provider;
    }

    /**
     * downloadUrl  下载连接
     * packageName 包名
     * name  名字
     */
    private String apkName;

    public void download(final String downloadurl, final String packageName, String name) {
        // DISABLED, DISABLED_UNTIL_USED and DISABLED_USER for the package passed in all lead to
        // the dialog instead of a download.
        int state = mContext.getPackageManager().getApplicationEnabledSetting(packageName);
        Log.e("TAG", "downloadurl: " + downloadurl);
        Log.e("TAG", "packageName: " + packageName);
        Log.e("TAG", "name: " + name);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
            //关闭状态
            new AlertDialog.Builder(mContext).setTitle("温馨提示")
                    .setMessage("系统下载管理器被禁止，需手动打开")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the package's details screen; if no activity handles that,
                            // falls back to the general application settings list.
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + packageName));
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                mContext.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            //开启状态
            apkName = System.currentTimeMillis() + name;
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(downloadurl));
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载
            request.setMimeType("application/vnd.android.package-archive");//设置文件类型，可以在下载结束后自动打开该文件
            request.allowScanningByMediaScanner();//表示允许MediaScanner扫描到这个文件，默认不允许。
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//显示下载界面
            request.setDescription("正在下载中...");
            request.setVisibleInDownloadsUi(true);
            ToastUtils.showCenterToast(mContext, "正在下载中...");
            // apkName is the current millisecond time followed by name, e.g. "<millis>app.apk", so
            // repeated downloads get distinct file names; installAPK rebuilds the path from it.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            mDownloadManager = (android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // The returned id is what the receiver and checkStatus filter on; a later call
            // overwrites it.
            downloadId = mDownloadManager.enqueue(request);
            // From Android O the overload with flags is used, registering the receiver as
            // exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(mReceiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to downloadId, so a broadcast without the id extra is treated as this
            // download.
            long id = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
            if (id != downloadId) {
                return;
            }
            // Unregisters after the first matching broadcast, so each registration leads to one
            // status check.
            mContext.unregisterReceiver(this);
            checkStatus();
        }
    };

    /**
     * 通过query查询下载状态，包括已下载数据大小，总大小，下载状态
     */
    private void checkStatus() {
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = mDownloadManager.query(query);
        // Only the first row is read; an empty cursor shows nothing and is still closed.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
            switch (status) {
                case android.app.DownloadManager.STATUS_PAUSED:
                    ToastUtils.showCenterToast(mContext, "下载停止");
                    break;
                case android.app.DownloadManager.STATUS_PENDING:
                    ToastUtils.showCenterToast(mContext, "下载延迟");
                    break;
                // A running download shows no message.
                case android.app.DownloadManager.STATUS_RUNNING:
                    break;
                case android.app.DownloadManager.STATUS_SUCCESSFUL:
                    ToastUtils.showCenterToast(mContext, "下载完成,正在跳转安装");
                    installAPK();

                    break;
                case android.app.DownloadManager.STATUS_FAILED:
                    ToastUtils.showCenterToast(mContext, "下载失败");
                    break;
            }
        }
        c.close();
    }

    /**
     * 下载到本地后执行安装
     */
    private void installAPK() {
        // Same directory and name that were given to setDestinationInExternalPublicDir.
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getUriForFile needs mProvider to match a declared FileProvider whose paths cover this
        // file, otherwise it throws IllegalArgumentException.
        Uri data = FileProvider.getUriForFile(mContext, mProvider, apkFile);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI; NEW_TASK allows starting from a
        // context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        mContext.startActivity(intent);

    }
}
