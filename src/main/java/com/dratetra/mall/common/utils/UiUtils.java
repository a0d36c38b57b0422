/*
 * Static UI helpers: dp-to-pixel conversion, screen and system bar sizes read from resources,
 * clipboard copy with a centred toast, hiding the soft keyboard, and removing duplicates from a
 * list in place.
 */
package com.dratetra.mall.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 界面相关工具：尺寸换算、屏幕尺寸、剪贴板、键盘
 */
public class UiUtils {

    private UiUtils() {
    }

    /**
     * 复制文字到剪贴板，并提示“复制成功”
     */
    public static void copyContent(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // ToastUtils cancels any toast still showing before this confirmation appears.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        ToastUtils.showCenterToast(context, "复制成功");
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp 转 px，按系统屏幕密度换算，不需要 Context
     */
    public static int dp2px(int dpValue) {
        // Uses the system-wide display metrics, so no Context is needed, but per-context
        // configuration is ignored.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }

    /**
     * 屏幕宽度，像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度，像素
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，像素；取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 底部导航栏高度，像素；取不到时为 0
     */
    public static int getNavigationHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no dimension by that name, which becomes a
        // height of 0.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 收起这个控件所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 原地去重并保持首次出现的顺序（按 equals 判断重复）
     */
    @SuppressWarnings("unchecked")
    public static void removeDuplicateWithOrder(List list) {
        // The LinkedHashSet keeps the first of each group of equal elements in their original
        // order, and copying it into a new list before clear() keeps the data once the original is
        // emptied: [a, b, a, c] becomes [a, b, c].
        List result = new ArrayList(new LinkedHashSet(list));
        list.clear();
        list.addAll(result);
    }
}
