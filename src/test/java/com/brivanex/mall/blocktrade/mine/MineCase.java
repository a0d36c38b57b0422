/*
 * Shared helpers for the Mine-tab tests, built on AppTestCase. row scrolls a RecyclerView to a
 * position and returns the laid-out row view; rowText, tapRow and swipeAndPress all start from it.
 * drag sends a down, a move and an up event straight to the list, and both taps and left swipes
 * are simulated that way. The other helpers read Robolectric shadow state of the application, such
 * as the latest popup window and the next started activity, or grant permissions and add an
 * external directory before a picture is picked.
 */
package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the Mine-tab tests: rows of the swipe lists, started screens, the picture picker. */
abstract class MineCase extends AppTestCase {
    static final String LISI = "13800000002";

    /**
     * Scrolling first makes the layout manager bind a view for the position; findViewByPosition
     * returns null for a row that is not laid out, and the assertion turns that into a failure
     * naming the position.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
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
        // From and to are the same x, so the move covers no distance and the list sees a tap, not
        // a swipe.
        drag(list, row(list, position), 300, 300);
        settle();
    }

    /** Swipes a row to the left to open its buttons, then presses the one with the id. */
    static void swipeAndPress(RecyclerView list, int position, int button) {
        View row = row(list, position);
        // Going from x 600 to x 400 is a 200-pixel drag to the left across the row's vertical
        // centre.
        drag(list, row, 600, 400);
        click(row.findViewById(button));
        later(1);
    }

    static void drag(RecyclerView list, View row, float from, float to) {
        // getTop is relative to the parent list, which is also the view that receives the events,
        // so y is the row's centre in the list's own coordinates.
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, y, 0));
        }
    }

    /** The shown view with the text. */
    protected static View withText(View v, String text) {
        // contentEquals compares the CharSequence directly, so styled text also matches; a hidden
        // view is passed over, and the search is depth-first, returning the first shown match or
        // null.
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

    static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static void allowPictures() {
        ShadowEnvironment.addExternalDir("sdcard");
        allow("android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
    }
}
