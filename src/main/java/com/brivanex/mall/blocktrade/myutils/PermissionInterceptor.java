package com.brivanex.mall.blocktrade.myutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's permission request interceptor: before the system asks, it tells the user which
 * permissions the feature needs and why; when permissions are refused it says so, and when they
 * are refused for good it offers the app's settings page, where they can still be granted.
 */
public class PermissionInterceptor implements IPermissionInterceptor {

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                        @Nullable OnPermissionCallback callback) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The request starts only once the user has read the reason and chosen to go on.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请说明")
                .setMessage("为了正常使用该功能，需要您授予以下权限：" + getPermissionNames(allPermissions))
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去授权", (dialog, which) -> {
                    dialog.dismiss();
                    IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
                })
                .show();
    }

    @Override
    public void deniedPermissions(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                  @NonNull List<String> deniedPermissions, boolean doNotAskAgain,
                                  @Nullable OnPermissionCallback callback) {
        IPermissionInterceptor.super.deniedPermissions(activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!doNotAskAgain) {
            Toast.makeText(activity, "授权失败，请正确授予" + getPermissionNames(deniedPermissions) + "权限",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Refused for good: the system will not ask again, so only the settings page helps.
        new AlertDialog.Builder(activity)
                .setTitle("授权提醒")
                .setMessage("获取权限失败，请手动授予" + getPermissionNames(deniedPermissions) + "权限")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("前往授权", (dialog, which) -> {
                    dialog.dismiss();
                    openAppSettings(activity);
                })
                .show();
    }

    /**
     * The settings page of this app, or the app list where that page can not be opened.
     */
    private static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * The readable names of the permissions, each once, joined by "、"; e.g. CAMERA and
     * MANAGE_EXTERNAL_STORAGE give "相机、存储".
     */
    private static String getPermissionNames(List<String> permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            names.add(getPermissionName(permission));
        }
        return TextUtils.join("、", names);
    }

    private static String getPermissionName(String permission) {
        switch (permission) {
            case Permission.CAMERA:
                return "相机";
            case Permission.MANAGE_EXTERNAL_STORAGE:
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return "存储";
            case Permission.REQUEST_INSTALL_PACKAGES:
                return "安装应用";
            case Permission.CALL_PHONE:
                return "电话";
            case Permission.ACCESS_FINE_LOCATION:
            case Permission.ACCESS_COARSE_LOCATION:
                return "定位";
            default:
                return permission;
        }
    }
}
