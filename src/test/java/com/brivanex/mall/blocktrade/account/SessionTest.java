/*
 * Checks where the session lives as the user goes through login, the splash screen, settings and
 * account cancellation: in BaseApp's Token and buyerUserId fields and in the login preferences
 * read through loginInfo. Each test first gets a session, by typing into the login screen or
 * through the login helper at the end. It then acts on the screens and asserts on both places, and
 * on the backend's user record where cancellation changes it.
 */
package com.brivanex.mall.blocktrade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.GuideActivity;
import com.brivanex.mall.blocktrade.view.activity.SplashActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.AccountCancelAuditActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.AccountCancellationActivity;
import com.dratetra.mall.common.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The session across restarts, logging out, cancelling the account. */
public class SessionTest extends AccountTestCase {

    @Test
    public void theSplashScreenRestoresTheSessionOfTheLastLogin() {
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class, 1));
        type(login, R.id.edt_login_phone, "zhangsan");
        type(login, R.id.edt_login_pwd, "abc123456");
        click(login, R.id.img_user_agree);
        click(login, R.id.btn_login);
        // Kept so the restored token can be compared with the one this login issued.
        String token = BaseApp.getInstance().Token;

        // Wiping the in-memory session leaves only the stored copy, so the assertions below pass
        // only if the splash screen reads it back.
        BaseApp.getInstance().Token = "";
        BaseApp.getInstance().buyerUserId = 0;
        // With this flag set, the splash screen's next screen is GuideActivity, which the last
        // assertion checks.
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_IS_FIRST", true);
        launch(SplashActivity.class);
        assertEquals(token, BaseApp.getInstance().Token);
        // The account was typed in by name, yet the restored session is that of user 1001 with
        // phone 13800000001, so what comes back is the backend's user and not the typed text.
        assertEquals(1001, (int) BaseApp.getInstance().buyerUserId);
        assertEquals("13800000001", sessionUser().get("phone").getAsString());
        later(3);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingOutForgetsTheSession() {
        login("13800000001");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.tv_setting_logout);
        assertTrue(setting.isFinishing());
        assertEquals("", BaseApp.getInstance().Token);
        // The stored token becomes an empty string rather than being removed; with the key gone,
        // getString would return the null default.
        assertEquals("", loginInfo().getString("Token", null));
    }

    @Test
    public void cancellingTheAccountWithAnSmsCode() {
        // The returned record is checked for cancelTime later, so the test relies on it reflecting
        // what the backend stores.
        JsonObject user = login("13800000002");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.tv_setting_account);
        AccountCancellationActivity notice = follow(AccountCancellationActivity.class);
        assertFalse(notice.findViewById(R.id.tv_setting_yes).isEnabled());
        click(notice, R.id.img_user_agree);
        assertTrue(notice.findViewById(R.id.tv_setting_yes).isEnabled());
        click(notice, R.id.tv_setting_yes);

        AccountCancelAuditActivity audit = follow(AccountCancelAuditActivity.class);
        // The phone is masked to its first three and last four digits: 13800000002 becomes
        // 138****0002.
        assertEquals("138****0002", text(audit, R.id.tv_change_phone));
        click(audit, R.id.tv_change_auth_code);
        later(1);
        assertEquals("验证码已发送", toast());
        click(audit, R.id.btn_unregister);
        assertEquals("请输入验证码!", toast());
        type(audit, R.id.edt_change_auth_code, "0000");
        click(audit, R.id.btn_unregister);
        later(1);
        // A wrong code goes to the backend and is refused, and the user record gets no cancelTime.
        assertEquals("验证码错误或已失效", toast());
        assertNull(user.get("cancelTime"));

        // The code the backend last sent to this phone, read from its store, is the one that
        // passes.
        type(audit, R.id.edt_change_auth_code, store().sms.lastCode("13800000002"));
        click(audit, R.id.btn_unregister);
        later(1);
        assertEquals("注销申请已提交", toast());
        // Success shows the second step of the screen and stamps cancelTime on the user.
        assertEquals(View.VISIBLE, audit.findViewById(R.id.lil_two).getVisibility());
        assertNotNull(user.get("cancelTime"));

        click(audit, R.id.iv_left);
        assertTrue(audit.isFinishing());
        // Leaving after a submitted cancellation ends the session in memory.
        assertEquals("", BaseApp.getInstance().Token);
    }

    /** A session as the login screens leave it: in the app and in its preferences. */
    private static JsonObject login(String phone) {
        JsonObject user = signIn(phone);
        // apply updates the in-memory preferences at once, so loginInfo sees the token before the
        // write reaches disk.
        loginInfo().edit().putString("Token", BaseApp.getInstance().Token).apply();
        return user;
    }
}
