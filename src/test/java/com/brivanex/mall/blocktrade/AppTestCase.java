package com.brivanex.mall.blocktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.dratetra.mall.common.utils.IntentUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import mallstub.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the app runs in Robolectric against a fresh stand-in backend (TestBaseApp
 * starts it for each test). The helpers run the app's main looper while its network calls answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTestCase {

    /** Each test starts as a fresh process would: no subscribers of earlier tests' screens, no WeChat api. */
    @Before
    public void freshProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BaseApp.api = null;
    }

    protected static Store store() {
        return TestBaseApp.server.store();
    }

    /** Runs the main looper, and lets the app's requests answer, until nothing is left to do. */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = BaseApp.getInstance().genericClient().dispatcher().runningCallsCount() > 0
                    || BaseApp.getInstance().genericWaterClient().dispatcher().runningCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            sleep(20);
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

    protected static Intent opened(Class<? extends Activity> screen, Serializable extra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(IntentUtil.OPEN_NEW_ACTIVITY_KEY, extra);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (a custom view), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(com.dratetra.mall.common.R.id.toast_msg)).getText().toString();
    }

    /** The message of the alert the screen shows, or null. */
    protected static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(com.dratetra.mall.common.R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Runs what the screen posted with a delay (codes are asked for after a second), then settles. */
    protected static void later(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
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
