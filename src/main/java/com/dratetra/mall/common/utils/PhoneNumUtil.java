/*
 * Regex checks for mainland mobile numbers, account names and passwords, plus masking of a phone
 * number's middle digits.
 */
package com.dratetra.mall.common.utils;

import java.util.regex.Pattern;

/**
 * 手机号、账号、密码格式校验
 */
public class PhoneNumUtil {

    /**
     * 大陆手机号：1 开头，第二位 3~9，共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 用户名：4~25 位字母、数字或其组合
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z0-9]{4,25}$");
    /**
     * 密码：8~20 位，必须同时含有字母和数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,20}$");

    private PhoneNumUtil() {
    }

    public static boolean isMobileNumb(String mobile) {
        // matches() tests the whole string, so extra characters before or after fail, and null
        // returns false instead of throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isAccount(String account) {
        return account != null && ACCOUNT.matcher(account).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 隐藏手机号中间四位：13812345678 → 138****5678；不足 11 位的原样返回
     */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Only the length is checked, not the digits. A 12-character input keeps everything from
        // index 7, so "138123456789" gives "138****56789".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
