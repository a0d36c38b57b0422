package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.*;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the Mine-tab tests: rows of the swipe lists, started screens, the picture picker. */
abstract class MineCase extends AppTestCase {
    static final String LISI = "13800000002";

    static View row(RecyclerView list, int position) {
        settle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A tap on a row, as the swipe lists see it. */
    static void tapRow(RecyclerView list, int position) {
        drag(list, row(list, position), 300, 300);
        settle();
    }

    /** Swipes a row to the left to open its buttons, then presses the one with the id. */
    static void swipeAndPress(RecyclerView list, int position, int button) {
        View row = row(list, position);
        drag(list, row, 600, 400);
        click(row.findViewById(button));
        later(1);
    }

    private static void drag(RecyclerView list, View row, float from, float to) {
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, y, 0));
        }
    }

    /** The shown view with the text. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent started(Class<?> screen) {
        Intent next = next();
        assertNotNull("nothing was started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static Object passed(Intent intent) {
        return intent.getSerializableExtra("IntentUtil");
    }

    static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void allowPictures() {
        ShadowEnvironment.addExternalDir("sdcard");
        allow("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
    }

    /** Opens the picker (pictures allowed), selects a picture made here and waits for the upload. */
    static void pickPicture(View opener) throws Exception {
        // the picker ignores an open within 600 ms of its last one, on a clock each test starts again
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        click(opener);
        File made = File.createTempFile("made", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", made);
        PictureSelectorSupporterActivity picker = follow(PictureSelectorSupporterActivity.class);
        ((PictureCommonFragment) picker.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG))
                .confirmSelect(LocalMedia.generateLocalMedia(picker, made.getPath()), false);
        int uploads = store().list("uploads").size();
        click(picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        waitUntil("the upload", () -> {
            later(1);
            return store().list("uploads").size() > uploads;
        });
        later(1);
    }
}
