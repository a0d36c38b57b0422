/*
 * Checks how BaseApp holds the login session and how RetrofitPresenter uses it. One test writes
 * the stored login by hand, starts SplashActivity, and expects every field copied onto BaseApp and
 * a getUser call to succeed with that token. Another expects code 20004 before sign-in and 200
 * after it. Once Token is overwritten it expects 20004 again, with the session fields reset. The
 * third reshapes the stored user record and compares what the login client and the plain client
 * make of it. All requests go through ask, which waits until a listener callback fills its
 * AtomicReference.
 */
package com.brivanex.mall.blocktrade.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.mine.UserInfoEntity;
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter;
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService;
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder;
import com.brivanex.mall.blocktrade.view.activity.SplashActivity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The login session: kept in APP_LOGIN_INFO, restored at start, sent with each request, dropped when expired. */
public class SessionTest extends AppTestCase {

    @Test
    public void storedLoginIsRestoredAtStartAndSent() {
        BaseApp app = BaseApp.getInstance();
        // The stored user is looked up so the store can issue a real token for it, saved as Token
        // below.
        JsonObject user = store().find("users", "phone", "13800000002");
        // The name goes in through SPUtils under the key APP_LOGIN_INFO, apart from the other
        // fields written into the preferences file of that name; startup must read both.
        SPUtils.put(app, "APP_LOGIN_INFO", "李四");
        app.getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE).edit()
                .putString("account", "lisi").putString("password", "abc123456")
                .putString("userId", "10002").putString("userPhone", "13800000002")
                .putString("Token", store().signIn(user)).putString("tokenExtra", "extra")
                .putInt("buyerUserId", 1002).apply();

        // Launching the splash screen is what triggers the restore; nothing is set on BaseApp by
        // hand.
        launch(SplashActivity.class);

        // Joining the fields into one string shows every value on a mismatch; the order is
        // account, phone, password, buyerUserId, tokenExtra, userId, name.
        assertEquals("lisi 13800000002 abc123456 1002 extra 10002 李四", app.userAccount + " " + app.userPhone + " "
                + app.userPwd + " " + app.buyerUserId + " " + app.tokenExtra + " " + app.userId + " " + app.userName);
        assertEquals(200, getUser().getCode());
    }

    @Test
    public void eachRequestCarriesTheCurrentTokenAndAnExpiredSessionIsCleared() {
        BaseApp app = BaseApp.getInstance();
        // With nobody signed in the answer carries 20004, the code these tests treat as an invalid
        // session.
        assertEquals(20004, getUser().getCode());

        signIn("13800000001");
        BaseResponse<UserInfoEntity> mine = getUser();
        assertEquals(200, mine.getCode());
        assertEquals("zhangsan", mine.getData().getAccount());

        // userName is set before the request so its reset can be seen afterwards.
        app.Token = "expired";
        app.userName = "张三";
        assertEquals(20004, getUser().getCode());
        // After the 20004 answer, Token, account, phone, userId and name are empty and buyerUserId
        // is 0.
        assertEquals("|||0||", app.Token + "|" + app.userAccount + "|" + app.userPhone + "|" + app.buyerUserId + "|"
                + app.userId + "|" + app.userName);
    }

    @Test
    public void nullSafeReadingKeepsWhatItCanWherePlainGsonFails() {
        // signIn returns the stored record, so these edits change what the server sends: a JSON
        // null name, a text sex, an object birthday and an array headImage.
        JsonObject user = signIn("13800000001");
        user.add("name", null);
        user.addProperty("sex", "男");
        user.add("birthday", JsonParser.parseString("{\"y\":1990}"));
        user.add("headImage", JsonParser.parseString("[\"a.png\"]"));

        BaseResponse<UserInfoEntity> mine = getUser();
        assertEquals(200, mine.getCode());
        UserInfoEntity info = mine.getData();
        assertEquals("zhangsan 13800000001 1001 10001", info.getAccount() + " " + info.getPhone() + " "
                + info.getBuyerUserId() + " " + info.getId());
        // Through the login client the reshaped fields read as null, or 0 for sex, while the
        // well-formed fields keep their values.
        assertEquals("null 0 null null", info.getName() + " " + info.getSex() + " " + info.getBirthday() + " "
                + info.getHeadImage());

        // The same response through createApi fails as a whole, so ask returns the failure message
        // rather than a response.
        assertEquals("请求失败", ask(RetrofitPresenter.createApi(MineService.class)));
    }

    @SuppressWarnings("unchecked")
    private static BaseResponse<UserInfoEntity> getUser() {
        // The cast is needed because ask returns either the response or, on failure, the message
        // string.
        return (BaseResponse<UserInfoEntity>) ask(RetrofitPresenter.createLoginApi(MineService.class));
    }

    /** MineService.getUser as the mine page sends it; the response, or the failure message. */
    private static Object ask(MineService api) {
        // Either callback fills this reference and waitUntil polls it; null means no callback has
        // run yet.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The request body carries BaseApp's current buyerUserId, as the mine page sends it.
        RetrofitPresenter.request(api.getUser(RequestBodyBuilder.getBuilder()
                        .add("buyerUserId", BaseApp.getInstance().buyerUserId.intValue()).build()),
                new RetrofitPresenter.IResponseListener<BaseResponse<UserInfoEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoEntity> response) {
                        answer.set(response);
                    }

                    @Override
                    public void onFail(String message) {
                        answer.set(message);
                    }
                });
        waitUntil("the answer to getUser", () -> answer.get() != null);
        return answer.get();
    }
}
