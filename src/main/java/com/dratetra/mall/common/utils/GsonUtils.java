/*
 * Re-indents a JSON string for logging by parsing it into a tree and printing it back with Gson.
 */
package com.dratetra.mall.common.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Gson 工具
 */
public class GsonUtils {

    private GsonUtils() {
    }

    /**
     * 把 JSON 字符串排成带缩进的多行格式，便于看日志；不是 JSON 的原样返回
     */
    public static String formatJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            // serializeNulls keeps null members in the output and disableHtmlEscaping leaves
            // characters such as < and = unescaped.
            return new GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create().toJson(JsonParser.parseString(json));
        } catch (JsonSyntaxException e) {
            return json;
        }
    }
}
