package com.brivanex.mall.blocktrade.base;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;

import mallstub.StubServer;

import org.robolectric.TestLifecycleApplication;

/**
 * The host's side of the app under Robolectric, which uses this class in place of BaseApp: before the
 * app starts, it starts the stand-in backend on a free loopback port and points every base URL of
 * HttpConstants, and the rain-pollution page's address, at it. Each test gets a fresh backend with its seed data.
 */
public class TestBaseApp extends BaseApp implements TestLifecycleApplication {
    private static final String[] BASE_URLS = {"mall.domain", "mall.loginDomain", "mall.marketApi", "mall.recordApi",
            "mall.gatewayApi", "mall.smartbike", "mall.b2cDomain", "mall.rainPollutionPage"};

    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            server = new StubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.start();
        for (String key : BASE_URLS) {
            System.setProperty(key, server.getUrl());
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        server.stop();
    }
}
