// Stand-in for XXPermissions: com.hjq.permissions.OnPermissionCallback.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The result of a permission request.
 */
public interface OnPermissionCallback {

    /**
     * Some or all of the requested permissions are granted.
     *
     * @param permissions the granted permissions
     * @param allGranted  whether every requested permission is granted
     */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /**
     * Some of the requested permissions are denied.
     *
     * @param permissions   the denied permissions
     * @param doNotAskAgain whether the user chose not to be asked again for one of them
     */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
