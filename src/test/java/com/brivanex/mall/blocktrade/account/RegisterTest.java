/*
 * Registration spans two screens: RegisterActivity takes phone and SMS code, then
 * LoginSettingActivity takes an account name and the password twice, creates the user and starts
 * identity authentication. The tests drive that path, the validation messages of each step, and
 * the forgotten-password screen whose new password then logs in. LoginSettingActivity is also
 * launched directly with a RegisterParam from param, so its checks run without the first screen
 * and with codes chosen by the test.
 */
package com.brivanex.mall.blocktrade.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.login.RegisterParam;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.login.ForgetPwdActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginSettingActivity;
import com.brivanex.mall.blocktrade.view.activity.login.RegisterActivity;
import com.google.gson.JsonObject;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Registering with phone and code, then account and password; resetting a forgotten password. */
public class RegisterTest extends AccountTestCase {

    @Test
    public void registerThenSetAccountAndPasswordLeadsToIdentityAuthentication() {
        LoginOtherActivity other = launch(LoginOtherActivity.class, opened(LoginOtherActivity.class, 0));
        click(other, R.id.tv_to_register);
        RegisterActivity register = follow(RegisterActivity.class);
        type(register, R.id.edt_register_phone, "13700080001");
        click(register, R.id.tv_register_auth_code);
        type(register, R.id.edt_register_auth_code, store().sms.lastCode("13700080001"));
        click(register, R.id.img_user_agree);
        // The agreement box is ticked first so that continuing leads on to LoginSettingActivity.
        click(register, R.id.btn_register_next);

        LoginSettingActivity setting = follow(LoginSettingActivity.class);
        type(setting, R.id.edt_setting_phone, "zhaoliu01");
        type(setting, R.id.edt_setting_pwd, "abc12345");
        type(setting, R.id.edt_setting_spwd, "abc12345");
        click(setting, R.id.btn_register);

        // The next screen is only inspected, not launched.
        assertEquals(IdentityAuthenticationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = store().find("users", "phone", "13700080001");
        assertEquals("zhaoliu01", Store.str(user, "account"));
        // assertSame holds because the store hands back the same row object for the phone lookup
        // and for the session token.
        assertSame(user, sessionUser());
        assertFalse(loginInfo().contains("password"));
    }

    @Test
    public void registrationRules() {
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.edt_register_phone, "137000800");
        click(register, R.id.tv_register_auth_code);
        // The short phone is refused with an alert on the code button but with a toast on the next
        // button, and the two messages end in different exclamation marks.
        assertEquals("请输入正确的手机号！", alert());
        assertNull(store().sms.lastCode("137000800"));
        click(register, R.id.img_user_agree);
        click(register, R.id.btn_register_next);
        assertEquals("请输入正确的手机号!", toast());
        type(register, R.id.edt_register_phone, "13700080001");
        type(register, R.id.edt_register_auth_code, "123");
        click(register, R.id.btn_register_next);
        assertEquals("请输入4位数的验证码!", toast());

        // A real code sent to a registered phone lets the last row get past the code and reach the
        // server's "already registered" answer.
        store().sms.send("13800000001");
        LoginSettingActivity setting = launch(LoginSettingActivity.class, opened(LoginSettingActivity.class,
                param("13800000001", store().sms.lastCode("13800000001"))));
        // Each row is account, password, confirmation and the expected toast. Checks run in this
        // order: length of at least four, allowed characters (an underscore fails), a password of
        // 8 to 20 characters that mixes letters and digits, matching confirmation, and then the
        // server.
        String[][] cases = {
                {"ab", "", "", "账号长度不能小于4位数!"},
                {"ab_cd", "", "", "请设置用户名（4~25位字母、数字、或组合）"},
                {"zhaoliu01", "abcdefg", "abcdefg", "请输入8~20位字母和数字组合的密码"},
                {"zhaoliu01", "abc12345", "abc123456", "两次输入的密码不一致，请重新核对"},
                {"zhaoliu01", "abc12345", "abc12345", "该手机号已注册"},
        };
        for (String[] c : cases) {
            type(setting, R.id.edt_setting_phone, c[0]);
            type(setting, R.id.edt_setting_pwd, c[1]);
            type(setting, R.id.edt_setting_spwd, c[2]);
            click(setting, R.id.btn_register);
            assertEquals(c[3], toast());
        }

        // The code "0000" was never sent to this phone, yet the taken account "zhangsan" is
        // reported first, so the account check comes before the code check.
        setting = launch(LoginSettingActivity.class, opened(LoginSettingActivity.class, param("13700080001", "0000")));
        type(setting, R.id.edt_setting_pwd, "abc12345");
        type(setting, R.id.edt_setting_spwd, "abc12345");
        type(setting, R.id.edt_setting_phone, "zhangsan");
        click(setting, R.id.btn_register);
        assertEquals("该账号已存在", toast());
        type(setting, R.id.edt_setting_phone, "zhaoliu01");
        click(setting, R.id.btn_register);
        assertEquals("验证码错误或已失效", toast());
        // Neither refused attempt creates a user for the phone.
        assertNull(store().find("users", "phone", "13700080001"));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class, 1));
        click(login, R.id.tv_forget_pwd);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        type(forget, R.id.edt_find_phone, "13900000003");
        click(forget, R.id.tv_find_auth_code);
        type(forget, R.id.edt_find_auth_code, store().sms.lastCode("13900000003"));
        type(forget, R.id.edt_setting_pwd, "newpass123");
        type(forget, R.id.edt_setting_spwd, "newpass123");
        click(forget, R.id.btn_login);
        // A successful reset toasts and starts LoginActivity again, which follow launches below.
        assertEquals("密码修改成功", toast());

        login = follow(LoginActivity.class);
        type(login, R.id.edt_login_phone, "wangwu");
        type(login, R.id.edt_login_pwd, "newpass123");
        click(login, R.id.img_user_agree);
        click(login, R.id.btn_login);
        // The reset password logs the same account in and finishes the login screen.
        assertTrue(login.isFinishing());
        assertEquals("wangwu", Store.str(sessionUser(), "account"));
    }

    @Test
    public void newPasswordRules() {
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class, opened(ForgetPwdActivity.class, 1));
        // Each row is phone, code, password, confirmation and the expected toast: a missing code,
        // letters with no digit, a mismatched confirmation, and finally a well-formed request
        // whose unsent code the server refuses.
        String[][] cases = {
                {"13900000003", "", "", "", "请输入验证码!"},
                {"13900000003", "0000", "abcdefgh", "abcdefgh", "请输入8~20位字母和数字组合的密码"},
                {"13900000003", "0000", "newpass123", "newpass124", "两次输入的密码不一致，请重新核对"},
                {"13900000003", "0000", "newpass123", "newpass123", "验证码错误或已失效"},
        };
        for (String[] c : cases) {
            type(forget, R.id.edt_find_phone, c[0]);
            type(forget, R.id.edt_find_auth_code, c[1]);
            type(forget, R.id.edt_setting_pwd, c[2]);
            type(forget, R.id.edt_setting_spwd, c[3]);
            click(forget, R.id.btn_login);
            assertEquals(c[4], toast());
        }
        // No refused attempt changes the stored password of that user.
        assertEquals("abc123456", Store.str(store().find("users", "phone", "13900000003"), "pwd"));
    }

    /**
     * Builds the extra LoginSettingActivity is opened with, carrying the phone and the code.
     */
    private static RegisterParam param(String phone, String code) {
        RegisterParam p = new RegisterParam();
        p.setPhone(phone);
        p.setVerificationCode(code);
        return p;
    }
}
