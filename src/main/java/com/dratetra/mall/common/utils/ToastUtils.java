/*
 * Shows short toasts, either a centred one inflated from view_toast or a default system one, and
 * cancels the previous toast first so that messages replace each other.
 */
package com.dratetra.mall.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetra.mall.common.R;

/**
 * 提示工具。新的提示会取消还在显示的上一条，不排队。
 */
public class ToastUtils {

    /**
     * The toast last shown by either method; cancel() hides it and clears this reference.
     */
    private static Toast mToast;

    private ToastUtils() {
    }

    /**
     * 屏幕中间显示的提示，样式同 BaseActivity.showCenterToast（view_toast）
     */
    public static void showCenterToast(Context context, String msg) {
        // A null context is ignored and nothing is shown.
        if (context == null) {
            return;
        }
        cancel();
        // The application context is used so the static toast does not keep an activity reachable
        // after it closes.
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_toast, null);
        TextView toast = view.findViewById(R.id.toast_msg);
        toast.setText(msg);
        mToast = new Toast(appContext);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }

    /**
     * 系统默认样式的短提示
     */
    public static void showShortMessage(Context context, String msg) {
        if (context == null) {
            return;
        }
        cancel();
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
