/*
 * Exercises the date helpers at their edges: the period checks used for licences and IDs, adding
 * months or years where the target month is shorter, the format of the end time, and the
 * day/hour/minute countdown. A second test drives CustomDatePicker through its dialog. It checks
 * that a requested time outside the range is pulled to the range's start or end, that a month
 * change keeps the day inside the new month, and that the date-only mode hides the hour wheel and
 * fills in day 1 at 00:00.
 */
package com.dratetra.mall.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratetra.mall.common.utils.TimeUtils;
import com.dratetra.mall.common.widgets.CustomDatePicker;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The date rules of the enterprise form (licence and ID periods), the SKU lease times and the countdowns. */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host activity for the
     * text views and the picker dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Written by the picker's callback and read back by select.
     */
    private String picked;

    @Test
    public void periodsAndCountdowns() throws Exception {
        // Two months apart passes and one day short fails; an empty start date fails instead of
        // throwing.
        assertTrue(TimeUtils.dateDiff("2024-01-01", "2024-03-01"));
        assertFalse(TimeUtils.dateDiff("2024-01-01", "2024-02-29"));
        assertFalse(TimeUtils.dateDiff("", "2024-03-01"));
        // Reaching 2025-02-28 from 2020-02-29 counts as five full years, but the same end date
        // falls short from 2020-03-01.
        assertTrue(TimeUtils.yearDiff("2020-02-29", "2025-02-28"));
        assertFalse(TimeUtils.yearDiff("2020-03-01", "2025-02-28"));
        assertTrue(TimeUtils.dateDiffDay("2024-05-01 00:00:00", "2024-05-01 23:59:59"));
        assertFalse(TimeUtils.dateDiffDay("2024-05-01 10:00:00", "2024-05-01 10:00:00"));
        // Day 31 plus one month is pulled back to the last day of February, which is the 29th in
        // leap year 2024 and the 28th in 2029.
        assertEquals("2024-02-29", TimeUtils.getOldDateByMonth("2024-01-31 00:00:00", 1));
        assertEquals("2029-02-28", TimeUtils.getOldDateByYearsTime("2024-02-29 00:00:00", 5));
        assertTrue(TimeUtils.getEndTime(1).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        TextView d = new TextView(activity);
        TextView h = new TextView(activity);
        TextView m = new TextView(activity);
        // The input is 2 days, 3 hours, 4 minutes and 59 seconds in milliseconds; the seconds are
        // dropped, hours and minutes get two digits, and days get no padding.
        TimeUtils.liveDescCountTime(((2 * 24 + 3) * 60 + 4) * 60_000L + 59_000, d, h, m);
        assertEquals("2 03 04", d.getText() + " " + h.getText() + " " + m.getText());
        // A time already past shows as all zeros rather than as negative values.
        TimeUtils.liveDescCountTime(-5000, d, h, m);
        assertEquals("0 00 00", d.getText() + " " + h.getText() + " " + m.getText());
    }

    @Test
    public void pickerKeepsTheChoiceWithinItsRangeAndItsMonth() {
        CustomDatePicker picker = new CustomDatePicker(activity, time -> picked = time, "2020-01-31 08:30", "2021-03-15 18:00");
        picker.setIsLoop(false);
        // A time before the range start selects the start, and one after the end selects the end.
        picker.show("2019-06-01");
        assertEquals("2020-01-31 08:30", select());
        picker.show("2030-01-01 00:00");
        assertEquals("2021-03-15 18:00", select());

        // 31 January moved on to February keeps the last day of February
        picker.show("2020-01-31 10:00");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View month = dialog.findViewById(R.id.month_pv);
        // Running the main looper lays out the dialog, so month has a real height before the touch
        // points are derived from it.
        shadowOf(Looper.getMainLooper()).idle();
        float y = month.getHeight() / 2f;
        float row = 2.8f * month.getHeight() / 7f / 2.2f;
        // Drags the month wheel upward by row pixels, which the assertion below expects to step
        // January to February.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - row, 0));
        // Lets the wheel's settle animation finish before the choice is read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertEquals("2020-02-29 10:00", select());

        picker.showSpecificTime(false);
        // With the time hidden, a year-month string yields day 01 and 00:00.
        picker.show("2020-06");
        assertEquals(View.GONE, dialog.findViewById(R.id.hour_pv).getVisibility());
        assertEquals("2020-06-01 00:00", select());
    }

    private String select() {
        // Clearing first means a click that never fires the callback returns null instead of the
        // previous pick.
        picked = null;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        return picked;
    }
}
