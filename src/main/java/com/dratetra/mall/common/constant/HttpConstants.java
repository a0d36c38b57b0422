package com.dratetra.mall.common.constant;

public class HttpConstants {

    /**
     * Callers append paths directly, so the domain keeps its trailing slash.
     * A run or test points it elsewhere with the system property mall.domain.
     */
    public static String getDomain() {
        return setting("mall.domain", APP_API_DOMAIN);
    }

    /**
     * 登录、用户中心（mall.loginDomain）
     */
    public static String getLoginDomain() {
        return setting("mall.loginDomain", getDomain());
    }

    /**
     * 行情（mall.marketApi）
     */
    public static String getMarketApi() {
        return setting("mall.marketApi", getDomain());
    }

    /**
     * 交易记录、统计（mall.recordApi）
     */
    public static String getRecordApi() {
        return setting("mall.recordApi", getDomain());
    }

    /**
     * 网关数据（mall.gatewayApi）
     */
    public static String getGetwayDataApi() {
        return setting("mall.gatewayApi", getDomain());
    }

    /**
     * 智慧出行（mall.smartbike）
     */
    public static String getSmartbike() {
        return setting("mall.smartbike", getDomain());
    }

    /**
     * B2C商城（mall.b2cDomain）
     */
    public static String getB2CDomain() {
        return setting("mall.b2cDomain", getDomain());
    }

    /**
     * The system property when it is set, else the fallback; either way it ends in "/".
     */
    private static String setting(String key, String fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            value = fallback;
        }
        value = value.trim();
        return value.endsWith("/") ? value : value + "/";
    }

    // 结尾统一用 / 进行封装
    public static final String APP_API_DOMAIN = "http://192.168.28.11:9007/";//测试

    public enum HttpStatus {
        ServerFail, // 服务器错误
        LogicFail, // 逻辑错误
        LogicSuccess, // 逻辑成功
        TimeOut, // 服务器超时
    }
}
