package com.dratetra.mall.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框。同一时间只有一个；再次显示时先关掉上一个。
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDialog;

    private ProgressDialogUtil() {
    }

    /**
     * 显示加载框，点击外部不会关闭，返回键可以关闭
     *
     * @param context 所在界面
     * @param message 提示文字
     */
    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭加载框；没有显示时什么也不做，可以重复调用
     */
    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (!dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        // getContext() wraps the activity, so look through the wrapper. A dialog whose activity
        // has already gone is no longer attached to a window and cannot be dismissed.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }
}
