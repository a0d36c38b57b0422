package com.brivanex.mall.blocktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import mallstub.Store;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app runs in Robolectric against a fresh stand-in backend (TestBaseApp
 * starts it for each test). The helpers run the app's main looper while its network calls answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTestCase {

    protected static Store store() {
        return TestBaseApp.server.store();
    }

    /** Runs the main looper, and lets the app's requests answer, until nothing is left to do. */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = BaseApp.getInstance().genericClient().dispatcher().runningCallsCount() > 0
                    || BaseApp.getInstance().genericWaterClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    protected static <A extends Activity> A launch(Class<A> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <A extends Activity> A launch(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the app started last, launched as the system would. */
    protected static <A extends Activity> A follow(Class<A> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Signs the user in at the stand-in and keeps the session as the login screens do. */
    protected static JsonObject signIn(String phone) {
        JsonObject user = store().find("users", "phone", phone);
        BaseApp app = BaseApp.getInstance();
        app.Token = store().signIn(user);
        app.userAccount = Store.str(user, "account");
        app.userPhone = phone;
        app.buyerUserId = (int) Store.num(user, "buyerUserId", 0);
        app.userId = Store.str(user, "userId");
        app.tokenExtra = Store.str(user, "businessToken");
        return user;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
