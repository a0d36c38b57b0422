/*
 * Hosts one kit widget at a time on a plain Activity and feeds it touch events in window
 * coordinates, the way a finger would. show replaces the screen's content with a vertical
 * LinearLayout that holds the widget at full width and the given height, then draws. drag and tap
 * send their events to the root view so that normal touch dispatch reaches the widget. The frame
 * and settle steps come from AppTestCase and let animations finish before a test reads positions.
 * find searches a view tree depth-first for a text view with an exact text.
 */
package com.lorbebex.biscuit;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;

import org.robolectric.Robolectric;

/** Hosts the kit's widgets on a plain screen and drives them as a finger does. */
public abstract class KitCase extends AppTestCase {
    /**
     * A field initialiser, so each test instance gets its own set-up activity.
     */
    protected final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /** Puts the view on the screen, full width, laid out and drawn. */
    protected <V extends View> V show(V view, int height) {
        LinearLayout root = new LinearLayout(screen);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // setContentView replaces whatever an earlier show put on screen.
        screen.setContentView(root);
        frames(100);
        return view;
    }

    /** Lets time pass, then draws the screen (scrolling views settle there). */
    protected void frames(long millis) {
        frames(screen.getWindow().getDecorView(), millis);
    }

    /** A slow finger drag from (x, y) by (dx, dy), so nothing flings. */
    protected static void drag(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        // The root view takes window coordinates, so the view's own x and y are shifted by its
        // place in the window.
        view.getLocationInWindow(at);
        x += at[0];
        y += at[1];
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 500 ms apart cover the distance over five seconds, too slowly for a fling; the
        // up at 6000 ms lands on the end point.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500L, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000L, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the view's centre, with the up 50 ms after the down, and then settles.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    protected static TextView find(View root, String text) {
        // Matches on the exact whole text, and the search is pre-order, so the first match found
        // in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no view in the tree matches.
        return null;
    }
}
