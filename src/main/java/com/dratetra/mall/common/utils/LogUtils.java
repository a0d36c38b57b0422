/*
 * Thin wrappers over android.util.Log for error and info messages.
 */
package com.dratetra.mall.common.utils;

import android.util.Log;

/**
 * 日志工具。消息为 null 时按 "null" 输出（android.util.Log 不接受 null 消息）。
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 两段消息拼在一起输出
     */
    public static void e(String tag, String msg, String msg2) {
        // String concatenation turns a null part into "null", so this overload needs no
        // String.valueOf.
        Log.e(tag, msg + msg2);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
