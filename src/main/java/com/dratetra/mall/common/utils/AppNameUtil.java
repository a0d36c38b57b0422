/*
 * Static helpers that read this app's package info from PackageManager and turn a failed lookup
 * into null, 0 or an empty string. A further helper checks whether an Activity can still be used.
 */
package com.dratetra.mall.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息工具：包信息、版本号、界面是否已销毁
 */
public class AppNameUtil {

    private AppNameUtil() {
    }

    /**
     * 本应用的包信息；取不到时为 null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic package info; a NameNotFoundException is logged and
            // turned into null below.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 版本号 versionCode；取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives versionCode 0, which callers cannot tell apart from a real 0.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名 versionName；取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 界面为 null、正在结束或已销毁时返回 true，此时不能再用它加载图片、弹框等
     */
    public static boolean isDestroy(Activity activity) {
        // Activity.isDestroyed is available from API 17.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
