// Stand-in for XXPermissions: com.hjq.permissions.Permission (the permission names the app requests).
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    /** 外部存储（所有文件访问，Android 11 起为特殊权限） */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /** 安装应用（Android 8.0 起为特殊权限） */
    public static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    /** 相机 */
    public static final String CAMERA = "android.permission.CAMERA";

    /** 精确定位 */
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    /** 大概定位 */
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    /** 拨打电话 */
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
}
