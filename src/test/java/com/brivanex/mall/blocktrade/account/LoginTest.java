/*
 * Drives the login screens through their views against the test server's store: SMS-code login,
 * which first needs the terms accepted on a separate agreement screen; password login reached from
 * the SMS screen; the messages each form shows for bad input; the agreement pages; and the
 * account-name screen. Each test launches a screen with an opened(...) intent, types into fields
 * and clicks. It then checks the toast, the alert, the next started screen, the server's session
 * user or the stored login preferences.
 */
package com.brivanex.mall.blocktrade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.login.SettingAccountActivity;
import com.brivanex.mall.blocktrade.view.activity.login.TickAgeeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserPrivacyActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in: by phone and SMS code, by account and password; the agreements; "set account name". */
public class LoginTest extends AccountTestCase {

    @Test
    public void smsLoginAfterAgreeingToTheTerms() {
        // The agreement box is never ticked here, so the first login click opens
        // TickAgeeDialogActivity instead of logging in.
        LoginOtherActivity login = launch(LoginOtherActivity.class, opened(LoginOtherActivity.class, 1));
        type(login, R.id.edt_other_phone, "13800000002");
        click(login, R.id.tv_other_auth_code);
        assertEquals("验证码已发送", toast());
        // The code is read from the server's record of SMS codes sent to that phone.
        type(login, R.id.edt_other_auth_code, store().sms.lastCode("13800000002"));

        click(login, R.id.btn_login);
        TickAgeeDialogActivity tick = follow(TickAgeeDialogActivity.class);
        assertTrue(text(tick, R.id.tv_concont).endsWith("《用户注册协议》及《隐私政策》"));
        click(tick, R.id.btn_agree);
        // Agreeing only finishes the agreement screen; the login needs a second click on the same
        // button.
        assertTrue(tick.isFinishing());

        click(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        assertEquals("13800000002", Store.str(sessionUser(), "phone"));
        // A successful login finishes the screen and persists the session token under "Token" in
        // the stored login preferences.
        assertEquals(BaseApp.getInstance().Token, loginInfo().getString("Token", ""));
    }

    @Test
    public void agreementsOpenFromTheLoginScreen() {
        LoginOtherActivity login = launch(LoginOtherActivity.class, opened(LoginOtherActivity.class, 1));
        click(login, R.id.tv_login_agreement);
        // follow consumes the started intents in order, so each link's screen is checked right
        // after its click.
        UserProtocolActivity protocol = follow(UserProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.tv_title));
        assertEquals("https://www.shop.example/appdown/protocol/PlatformUserRegistrationAgreement.html",
                shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(login, R.id.tv_login_privacy);
        UserPrivacyActivity privacy = follow(UserPrivacyActivity.class);
        assertEquals("https://www.shop.example/static/agreement/PrivacyPolicy.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void passwordLoginFromTheSmsLoginScreenGoesHome() {
        LoginOtherActivity other = launch(LoginOtherActivity.class, opened(LoginOtherActivity.class, 0));
        click(other, R.id.tv_other_login);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.edt_login_phone, "lisi");
        type(login, R.id.edt_login_pwd, "abc123456");
        click(login, R.id.img_user_agree);
        click(login, R.id.btn_login);

        // The next started screen is only inspected, not launched, so HomeActivity's own requests
        // do not run.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The account name "lisi" resolves to the user with phone 13800000002, whose phone the app
        // keeps as userPhone.
        assertEquals("13800000002", BaseApp.getInstance().userPhone);
        assertEquals("lisi", Store.str(sessionUser(), "account"));
        // The password typed in is not stored in the login preferences.
        assertFalse(loginInfo().contains("password"));
    }

    @Test
    public void smsLoginRules() {
        LoginOtherActivity login = launch(LoginOtherActivity.class, opened(LoginOtherActivity.class, 1));
        type(login, R.id.edt_other_phone, "1380000000");
        click(login, R.id.tv_other_auth_code);
        assertEquals("请输入正确的手机号", toast());
        // A ten-digit number is refused before any request, so the server records no code for it.
        assertNull(store().sms.lastCode("1380000000"));

        click(login, R.id.img_user_agree);
        // Each row is phone, code and the expected toast. The button's messages end in "!" where
        // the code button's did not, and only a well-formed phone with a code reaches the server,
        // which answers that it is unregistered.
        String[][] cases = {
                {"", "", "请输入正确的手机号"},
                {"23800000002", "", "请输入正确的手机号!"},
                {"13800000002", "", "请输入验证码!"},
                {"13800000002", "123", "请输入4位数的验证码!"},
                {"13900000009", "123456", "该手机号未注册，请先注册"},
        };
        for (String[] c : cases) {
            type(login, R.id.edt_other_phone, c[0]);
            type(login, R.id.edt_other_auth_code, c[1]);
            click(login, R.id.btn_login);
            assertEquals(c[2], toast());
        }

        type(login, R.id.edt_other_phone, "13800000002");
        click(login, R.id.tv_other_auth_code);
        String old = store().sms.lastCode("13800000002");
        // The second code request goes out after 91 simulated seconds have run on the main looper.
        later(91);
        click(login, R.id.tv_other_auth_code);
        assertNotEquals(old, store().sms.lastCode("13800000002"));
        type(login, R.id.edt_other_auth_code, old);
        click(login, R.id.btn_login);
        // Once a new code is sent the older one is refused, and the screen stays open.
        assertEquals("验证码错误或已失效", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginRules() {
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class, 1));
        // The agreement box is ticked first so that the clicks below reach the account and
        // password checks.
        click(login, R.id.img_user_agree);
        type(login, R.id.edt_login_phone, "abc");
        click(login, R.id.btn_login);
        assertEquals("账号长度不能小于4位数!", toast());
        type(login, R.id.edt_login_phone, "lisi");
        type(login, R.id.edt_login_pwd, "abc1234567");
        click(login, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        // After the server refuses the password there is no session user.
        assertNull(sessionUser());
    }

    @Test
    public void settingAnAccountNameOnlyChecksItsLength() {
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class, 0));
        click(login, R.id.tv_setting_acount);
        SettingAccountActivity setting = follow(SettingAccountActivity.class);
        type(setting, R.id.edt_setting_account, "abc");
        click(setting, R.id.btn_setting);
        assertEquals("请设置6位以上中文、字母、数字组合", alert());
        // The dialog is dismissed so that alert(), which answers null for a dialog no longer
        // showing, reports only a new alert on the next click.
        ShadowDialog.getLatestDialog().dismiss();
        type(setting, R.id.edt_setting_account, "abcdefg");
        click(setting, R.id.btn_setting);
        // Seven letters with no digit or Chinese character raise no alert, although the message
        // asks for a mix.
        assertNull(alert());
    }
}
