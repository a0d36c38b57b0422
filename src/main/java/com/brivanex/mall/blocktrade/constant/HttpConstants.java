package com.brivanex.mall.blocktrade.constant;

public class HttpConstants {

    /**
     * Callers append paths directly, so the domain keeps its trailing slash.
     */
    public static String getDomain() {
        return APP_API_DOMAIN;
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
