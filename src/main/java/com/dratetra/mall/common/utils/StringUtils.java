/*
 * Static string helpers: emptiness tests, one of which also counts blank text and the word null in
 * any case as empty, and a formatter that puts a dash after a landline area code.
 */
package com.dratetra.mall.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空白，或者是文字 "null"（接口有时把空值返回成字符串 "null"）
     */
    public static boolean isEmptyAndNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 固定电话加上区号分隔符："02112345678" → "021-12345678"，"075512345678" → "0755-12345678"。
     * 010、02X 为三位区号，其余 0 开头的为四位区号；已带 "-" 或位数不够的原样返回。
     */
    public static String newStr(String phone) {
        if (isEmpty(phone) || phone.contains("-") || !phone.startsWith("0")) {
            return phone;
        }
        // Prefixes 01 and 02 mean a three-digit area code, other 0 prefixes four; "0755" alone has
        // length 4, which is not above 4, so it comes back unchanged.
        int areaLength = (phone.startsWith("01") || phone.startsWith("02")) ? 3 : 4;
        if (phone.length() <= areaLength) {
            return phone;
        }
        return phone.substring(0, areaLength) + "-" + phone.substring(areaLength);
    }
}
