package com.brivanex.mall.blocktrade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the home-area tests: the home tab, views found by type or text, dialogs, started screens. */
abstract class HomeTestCase extends AppTestCase {

    private static final List<ActivityController<HomeActivity>> HOMES = new ArrayList<>();

    /** The home screen; closed after the test, so its button animation and subscriptions end with it. */
    static HomeActivity home() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HOMES.add(home);
        settle();
        return home.get();
    }

    @After
    public void closeHomes() {
        HOMES.forEach(home -> home.pause().stop().destroy());
        HOMES.clear();
    }

    static MainFragment mainFragment(HomeActivity home) {
        return (MainFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().orElseThrow();
    }

    /**
     * Runs the app, the clock moving on a frame each round (a shown or dismissed sheet waits for
     * frames), until the condition holds; fails after ten seconds.
     */
    static void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Taps the quick action with the id on a freshly opened sheet. */
    static void quickAction(HomeActivity home, int id) {
        sheet(home).findViewById(id).performClick();
    }

    /** The first view of the type under root (root included), or null. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text's nearest clickable view, as a finger on the text would. */
    static void tap(View root, String label) {
        View v = text(root, label);
        assertNotNull("no \"" + label + "\" shown", v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** The message of the alert on show. */
    static String awaitAlert() {
        until("an alert", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.txt_msg) != null);
        return ((TextView) dialog().findViewById(com.dratetra.mall.common.R.id.txt_msg)).getText().toString();
    }

    /** Taps the alert's 确定. */
    static void confirm() {
        click(dialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
    }

    /** The text of the latest toast (the app's toasts have their own view). */
    static String awaitToast() {
        until("a toast", () -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.dratetra.mall.common.R.id.toast_msg)).getText().toString();
    }

    /** Opens the quick-action sheet with the centre button. */
    static View sheet(HomeActivity home) {
        click(home.findViewById(R.id.lil_business));
        return dialog();
    }

    /** Forgets the screens started so far. */
    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The one screen started since clearStarted, checked by class. */
    protected static Intent started(Class<?> screen) {
        until(screen.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
