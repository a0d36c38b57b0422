/*
 * Pins down the input checks shared by the forms, and the boundaries of each one, through lists of
 * good and bad samples with null included. It also covers the empty-value test and the landline
 * formatter, a preference round trip through SPUtils, and how HttpConstants builds host URLs from
 * system properties. The system properties are saved and restored around that test, so later tests
 * see the settings they started with.
 */
package com.dratetra.mall.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratetra.mall.common.constant.HttpConstants;
import com.dratetra.mall.common.utils.PhoneNumUtil;
import com.dratetra.mall.common.utils.SPUtils;
import com.dratetra.mall.common.utils.StringUtils;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The input checks of the login, register, shop and enterprise forms, the preferences and the hosts. */
@RunWith(RobolectricTestRunner.class)
public class TextAndSettingsRulesTest {

    @Test
    public void phoneAccountAndPasswordFormats() {
        assertTrue(PhoneNumUtil.isMobileNumb("19912345678"));
        // An unknown second digit, 10 or 12 digits, a letter, or null all fail the mobile check.
        for (String bad : new String[]{"12800000001", "1380000000", "138000000012", "1380000000a", null}) {
            assertFalse(bad, PhoneNumUtil.isMobileNumb(bad));
        }
        // Accounts take 4 to 25 letters and digits, so 3 or 26 characters, an underscore or
        // non-Latin letters fail.
        assertTrue(PhoneNumUtil.isAccount("abc1") && PhoneNumUtil.isAccount("a234567890123456789012345"));
        for (String bad : new String[]{"ab1", "a2345678901234567890123456", "ab_12", "用户1234", null}) {
            assertFalse(bad, PhoneNumUtil.isAccount(bad));
        }
        // Passwords need 8 to 20 characters mixing letters and digits, so 7 or 21 characters, a
        // single kind, a space or a symbol fail.
        assertTrue(PhoneNumUtil.isPassword("abc12345") && PhoneNumUtil.isPassword("A1r4J2o8K4t5Q9q5Q4v0"));
        for (String bad : new String[]{"abc1234", "abc123456789012345678", "abcdefgh", "12345678", "abc 12345", "abc12345#", null}) {
            assertFalse(bad, PhoneNumUtil.isPassword(bad));
        }
        assertEquals("138****0001", PhoneNumUtil.hidePhone("13800000001"));
        // A string too short for the mask comes back unchanged.
        assertEquals("1380000", PhoneNumUtil.hidePhone("1380000"));
    }

    @Test
    public void emptyValuesAndLandlineNumbers() {
        // Blank text and the word null in any case, even with spaces around it, count as empty,
        // while a longer word starting with null does not.
        for (String empty : new String[]{null, "", "  ", "null", " NULL "}) {
            assertTrue("[" + empty + "]", StringUtils.isEmptyAndNull(empty));
        }
        assertFalse(StringUtils.isEmptyAndNull("nullable"));
        // 010 numbers get a three-digit area code and 0755 numbers a four-digit one; text that
        // already has a hyphen, or that is too short, is left as it is.
        assertEquals("010-12345678 0755-12345678 0755-1234 0755", StringUtils.newStr("01012345678") + " "
                + StringUtils.newStr("075512345678") + " " + StringUtils.newStr("0755-1234") + " " + StringUtils.newStr("0755"));
    }

    @Test
    public void preferencesKeepTheFirstRunFlagAndTheAccount() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(false, SPUtils.get(context, "SP_IS_FIRST", false));
        SPUtils.put(context, "SP_IS_FIRST", true);
        SPUtils.put(context, "APP_LOGIN_INFO", "zhangsan");
        assertEquals(true, SPUtils.get(context, "SP_IS_FIRST", false));
        assertEquals("zhangsan", SPUtils.get(context, "APP_LOGIN_INFO", ""));
        SPUtils.put(context, "APP_LOGIN_INFO", "");
        // A stored empty string wins over the default "x", so clearing the account means storing
        // "".
        assertEquals("", SPUtils.get(context, "APP_LOGIN_INFO", "x"));
    }

    @Test
    public void hostsComeFromSettingsEndingInASlash() {
        // The saved clone is put back in the finally block even when an assertion fails.
        Properties saved = (Properties) System.getProperties().clone();
        try {
            // The domain is trimmed and given a trailing slash; a missing login domain and a blank
            // market API both fall back to it.
            System.setProperty("mall.domain", " http://api.test:9007 ");
            System.clearProperty("mall.loginDomain");
            System.setProperty("mall.marketApi", " ");
            assertEquals("http://api.test:9007/", HttpConstants.getDomain());
            assertEquals("http://api.test:9007/", HttpConstants.getLoginDomain());
            assertEquals("http://api.test:9007/", HttpConstants.getMarketApi());
            System.clearProperty("mall.domain");
            // With no domain set either, the login host falls back to the built-in APP_API_DOMAIN.
            assertEquals(HttpConstants.APP_API_DOMAIN, HttpConstants.getLoginDomain());
        } finally {
            System.setProperties(saved);
        }
    }
}
