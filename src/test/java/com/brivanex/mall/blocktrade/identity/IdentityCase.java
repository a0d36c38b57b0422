package com.brivanex.mall.blocktrade.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.dratetra.mall.common.widgets.DatePickerView;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the identity and shop-opening screens: their popups, wheels, toasts and the picture picker. */
abstract class IdentityCase extends AppTestCase {

    /** Lets the app's timers (its 800 ms delays) run, then its requests answer. */
    static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /** The text of the latest toast, also of the app's centred toasts with their own view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        assertNotNull("no toast", t);
        if (t.getView() != null) {
            return ((TextView) t.getView().findViewById(com.dratetra.mall.common.R.id.toast_msg)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialogText() {
        return ((TextView) dialog().findViewById(com.dratetra.mall.common.R.id.txt_msg)).getText().toString();
    }

    /** What the app started next (a screen, a call, a link), not launched. */
    static Intent startedIntent() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return next;
    }

    static Intent assertStarted(Class<? extends Activity> screen) {
        Intent next = startedIntent();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Clicks the view showing the text, or the nearest clickable one around it. */
    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a wheel by whole rows, as a finger would (a positive count moves to later rows). */
    static void wheel(DatePickerView wheel, int rows) {
        float row = 2.8f * wheel.getHeight() / 7f / 2.2f;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - i * row, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        later(300);
    }

    /** Lets the app ask for the camera and files, as a user who allowed them before. */
    static void allowPictures() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /** Taps the view that opens the picker, then selects a picture made here and confirms it. */
    static void pickPicture(View opener) throws Exception {
        // the picker ignores a second open within 600 ms of its last one, timed on the clock that
        // Robolectric starts again for each test while the library's static field lives on
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        click(opener);
        File made = File.createTempFile("made", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xFF8800);
        ImageIO.write(image, "png", made);
        PictureSelectorSupporterActivity picker = follow(PictureSelectorSupporterActivity.class);
        PictureCommonFragment grid = (PictureCommonFragment) picker.getSupportFragmentManager()
                .findFragmentByTag(PictureSelectorFragment.TAG);
        grid.confirmSelect(LocalMedia.generateLocalMedia(picker, made.getPath()), false);
        int uploads = store().list("uploads").size();
        click(picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        waitUntil("the upload", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return store().list("uploads").size() > uploads;
        });
        settle();
    }

    /** Waits for the app's answer that shows a dialog (after its progress dialog). */
    static Dialog awaitDialog() {
        waitUntil("a dialog", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return dialog();
    }
}
