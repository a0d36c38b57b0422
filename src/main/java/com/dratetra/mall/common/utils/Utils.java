/*
 * Static helpers for the status bar and a device check. One call sets the status bar colour,
 * layout and icon shade together; another only flips the icon shade on top of the flags already
 * set.
 */
package com.dratetra.mall.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与机型相关工具
 */
public class Utils {

    private Utils() {
    }

    /**
     * 是否小米手机（MIUI）
     */
    public static boolean isMIUI() {
        // Compares the build's manufacturer string, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 设置状态栏，在 setContentView 之前或之后调用均可
     *
     * @param activity       界面
     * @param useThemeColor  true：状态栏涂成白色，内容从状态栏下方开始；
     *                       false：状态栏透明，内容延伸到状态栏下面（沉浸式，布局自己留出状态栏高度）
     * @param darkFont       true：状态栏文字和图标为深色
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean darkFont) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and bar-background drawing enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (useThemeColor) {
            window.setStatusBarColor(Color.WHITE);
        } else {
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The light-status-bar flag exists only from API 23; on older versions the icons are left
        // at their default.
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces every system UI visibility flag at once, so a light-status-bar flag set
        // earlier is dropped when darkFont is false.
        decorView.setSystemUiVisibility(option);
    }

    /**
     * 状态栏文字颜色，不改变其他状态栏设置
     *
     * @param dark     true：深色文字（浅色背景用），false：白色文字
     * @param activity 界面
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Reads the flags, changes one bit and writes them back, so the layout flags set by
        // setStatusBar survive.
        int option = decorView.getSystemUiVisibility();
        if (dark) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(option);
    }
}
