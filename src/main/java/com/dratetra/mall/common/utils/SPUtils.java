/*
 * Stores and reads single values in the "share_data" preferences file. The typed SharedPreferences
 * method is chosen from the runtime type of the value being stored, or of the default when
 * reading.
 */
package com.dratetra.mall.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：按值的类型存取 String、Integer、Boolean、Float、Long
 */
public class SPUtils {

    /**
     * 保存的文件名
     */
    private static final String FILE_NAME = "share_data";

    private SPUtils() {
    }

    /**
     * 保存数据，按 object 的类型选择存储方法；其他类型按 toString() 存成字符串
     */
    public static void put(Context context, String key, Object object) {
        // Each call opens the same file in private mode; the editor is local and is committed by
        // apply below.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types, null included, are saved as their String.valueOf text, so null becomes
            // the string "null" and a Double is stored as text.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so a later get sees
        // the value without waiting.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型选择读取方法；没有保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type decides which reader is used, so it must match the stored type;
        // reading an int key with a String default throws ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default or an unsupported type returns null without reading the file.
        return null;
    }
}
