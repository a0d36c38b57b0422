// Stand-in for XXPermissions: com.hjq.permissions.IPermissionInterceptor (the request interceptor hook).
package com.hjq.permissions;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hooks into a permission request: an implementation may, for example, explain the request in
 * a dialog before launching it, or tell the user about denied permissions. Every method has a
 * default that just carries on.
 */
public interface IPermissionInterceptor {

    /**
     * Starts the request for permissions that are not all granted yet.
     */
    default void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                         @Nullable OnPermissionCallback callback) {
        PermissionFragment.beginRequest(activity, new ArrayList<>(allPermissions), this, callback);
    }

    /**
     * Some or all permissions are granted, see {@link OnPermissionCallback#onGranted}.
     */
    default void grantedPermissions(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                    @NonNull List<String> grantedPermissions, boolean allGranted,
                                    @Nullable OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, allGranted);
    }

    /**
     * Some permissions are denied, see {@link OnPermissionCallback#onDenied}.
     */
    default void deniedPermissions(@NonNull Activity activity, @NonNull List<String> allPermissions,
                                   @NonNull List<String> deniedPermissions, boolean doNotAskAgain,
                                   @Nullable OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedPermissions, doNotAskAgain);
    }
}
