/*
 * Exercises the option, date-time and cascade pickers through the dialog each one opens, found
 * with ShadowDialog, and also the bare BiscuitPickerView wheel. Every listener appends to the
 * shared chosen list, and each test compares its string form. roll() turns a wheel by dragging it
 * a seventh of its height per row, matching the seven visible rows the row-height test checks,
 * then advances the shadow clock and settles. The wheel test predicts where a fling stops by
 * running the same touch samples through VelocityTracker and Scroller and rounding to the nearest
 * row.
 */
package com.lorbebex.biscuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.biscuit.widget.picker.BiscuitCascadePicker;
import com.lorbebex.biscuit.widget.picker.BiscuitCascadePicker.Option;
import com.lorbebex.biscuit.widget.picker.BiscuitDateTimePicker;
import com.lorbebex.biscuit.widget.picker.BiscuitOptionPicker;
import com.lorbebex.biscuit.widget.picker.BiscuitPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The pickers report the value their wheels stop on. */
public class PickerTest extends KitCase {
    /**
     * Values reported by the listeners, in the order reported; JUnit builds a new instance for
     * each test method, so each test starts with it empty.
     */
    private final List<String> chosen = new ArrayList<>();

    /** Rolls a wheel by rows (negative: towards its later options) and lets it settle. */
    private void roll(Dialog dialog, int wheel, int rows) {
        View view = dialog.findViewById(wheel);
        // A wheel 700 px tall moves 100 px per row, so rows = -2 drags 200 px upwards, towards the
        // later options.
        drag(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, rows * view.getHeight() / 7f);
        // Moves SystemClock forward so that motion timed from the drag can have run its course
        // before settle().
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        settle();
    }

    @Test
    public void optionPickerConfirmsTheOptionTheWheelStopsOn() {
        BiscuitOptionPicker<String> picker = new BiscuitOptionPicker<>(screen);
        picker.setOptions(Arrays.asList("袋装", "箱装", "散装", "桶装"));
        picker.setOnConfirmListener(position -> chosen.add("" + position));
        picker.show();
        frames(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // From the first option, two rows on stops on position 2.
        roll(dialog, R.id.pickerView, -2);
        click(dialog.findViewById(R.id.btn_confirm));
        // The same dialog reference still works after the second show, so the picker reuses its
        // dialog.
        picker.show();
        // One row back from 2 gives 1, so the wheel kept its position between the two shows.
        roll(dialog, R.id.pickerView, 1);
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("[2, 1]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionPickerShownBeforeItsOptionsArriveTakesThemLater() {
        BiscuitOptionPicker<String> picker = new BiscuitOptionPicker<>(screen);
        picker.setOnConfirmListener(position -> chosen.add("" + position));
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        frames(dialog.getWindow().getDecorView(), 100);
        // The options arrive only after the dialog is up; rolling one row then confirms position 1
        // from this late list.
        picker.setOptions(Arrays.asList("袋装", "箱装", "散装"));
        frames(dialog.getWindow().getDecorView(), 100);
        roll(dialog, R.id.pickerView, -1);
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("[1]", chosen.toString());
    }

    @Test
    public void dateTimePickerKeepsToItsLimitsAndReportsTheRolledDate() {
        BiscuitDateTimePicker picker = new BiscuitDateTimePicker(screen);
        picker.setType(BiscuitDateTimePicker.Type.MONTH);
        picker.setMinDate(2015, 6, 1);
        picker.setMaxDate(2035, 12, 31);
        picker.setOnDateTimeChangeListener((year, month, date, hour, minute, second) -> chosen.add(year + "-" + month));
        picker.show();
        frames(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The MONTH type hides the third wheel; switching to DATE at the end shows it again.
        assertEquals(View.GONE, dialog.findViewById(R.id.pickerView3).getVisibility());
        // Rolling 30 rows back on both wheels stops at the minimum date's year and month, 2015 and
        // 6, not before them.
        roll(dialog, R.id.pickerView1, 30);
        roll(dialog, R.id.pickerView2, 30);
        click(dialog.findViewById(R.id.btn_confirm));
        picker.show();
        // Rolling 30 rows forward stops at the maximum, 2035 and 12; the listener reports months
        // in the same numbering as setMinDate and setMaxDate.
        roll(dialog, R.id.pickerView1, -30);
        roll(dialog, R.id.pickerView2, -30);
        click(dialog.findViewById(R.id.btn_confirm));
        assertEquals("[2015-6, 2035-12]", chosen.toString());
        picker.setType(BiscuitDateTimePicker.Type.DATE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pickerView3).getVisibility());
    }

    /** Shows the picker, recording the names of each choice it reports, and answers its dialog. */
    private Dialog showRecordingChoices(BiscuitCascadePicker picker) {
        // The listener receives the chosen path as a list of options and records every name in it,
        // from the top level down.
        picker.setOnSelectedChangeListener(options -> {
            for (Option option : options) {
                chosen.add(option.getName());
            }
        });
        picker.show();
        frames(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void cascadePickerWalksDownTheLevelsAndLoadsChildrenOnDemand() {
        // 深圳 has no children yet and true as its last argument, and choosing it calls the loading
        // listener with it as parent; 广州 already holds one child and 海南 none.
        Option shenzhen = new Option("4", "深圳", Collections.emptyList(), true);
        Option guangzhou = new Option("2", "广州", Collections.singletonList(new Option("3", "天河", Collections.emptyList(), false)), false);
        BiscuitCascadePicker picker = new BiscuitCascadePicker(screen);
        picker.setData(Arrays.asList(new Option("1", "广东", Arrays.asList(guangzhou, shenzhen), false),
                new Option("9", "海南", Collections.emptyList(), false)));
        picker.setOnLoadingListener(parent -> chosen.add("loading " + parent.getName()));
        Dialog dialog = showRecordingChoices(picker);
        // Clicks go to the parent of the found text view, the row itself.
        click((View) find(dialog.getWindow().getDecorView(), "广东").getParent());
        frames(500);
        click((View) find(dialog.getWindow().getDecorView(), "深圳").getParent());
        frames(500);
        // Supplies the children of the option being loaded; they appear as the next level to
        // choose from.
        picker.onLoadFinished(Arrays.asList(new Option("5", "南山", Collections.emptyList(), false)));
        frames(500);
        click((View) find(dialog.getWindow().getDecorView(), "南山").getParent());
        // The selection listener ran once, at the leaf 南山, with the whole path 广东, 深圳, 南山;
        // choosing 广东 and 深圳 reported nothing.
        assertEquals("[loading 深圳, 广东, 深圳, 南山]", chosen.toString());
        assertFalse(dialog.isShowing());
        // >>> 24 keeps the alpha byte of the ARGB colour, so the tab for 南山 is drawn in a colour
        // that is not fully transparent.
        assertNotEquals(0, find(dialog.findViewById(R.id.tabView), "南山").getCurrentTextColor() >>> 24);
    }

    @Test
    public void cascadePickerKeepsTheChosenRowMarkedAndFinishesOnAnEarlierLeaf() {
        // Thirty extra provinces give 32 rows, so scrollToPosition(31) reaches the last one before
        // the list goes back to the top.
        List<Option> provinces = new ArrayList<>();
        provinces.add(new Option("1", "广东", Collections.singletonList(new Option("2", "广州", Collections.emptyList(), false)), false));
        provinces.add(new Option("9", "海南", Collections.emptyList(), false));
        for (int i = 0; i < 30; i++) {
            provinces.add(new Option("p" + i, "省" + i, Collections.emptyList(), false));
        }
        BiscuitCascadePicker picker = new BiscuitCascadePicker(screen);
        picker.setData(provinces);
        Dialog dialog = showRecordingChoices(picker);
        View row = (View) find(dialog.getWindow().getDecorView(), "广东").getParent();
        click(row);
        frames(500);
        RecyclerView rows = (RecyclerView) row.getParent();
        rows.scrollToPosition(31);
        frames(500);
        rows.scrollToPosition(0);
        frames(500);
        row = (View) find(rows, "广东").getParent();
        // After that scroll away and back, the chosen row 广东 still shows its indicator.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_indicator).getVisibility());
        // 海南 has no children and false as its last argument, so choosing it ends the picker at the
        // first level, reporting just 海南.
        click((View) find(rows, "海南").getParent());
        assertEquals("[海南]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionPickerTakesANewRowHeightWhileShown() {
        BiscuitOptionPicker<String> picker = new BiscuitOptionPicker<>(screen);
        picker.setOptions(Arrays.asList("袋装", "箱装", "散装"));
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        frames(dialog.getWindow().getDecorView(), 100);
        picker.setItemHeight(50);
        frames(dialog.getWindow().getDecorView(), 100);
        // The wheel's height follows the new row height while shown: seven rows of 50 px give 350.
        assertEquals(7 * 50, dialog.findViewById(R.id.pickerView).getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wheelFadesItsRowsOverAWhiteBackground() {
        BiscuitPickerView wheel = show(new BiscuitPickerView(screen, null), ViewGroup.LayoutParams.WRAP_CONTENT);
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(1, 1));
        // Both the top-left corner and the middle of the left edge read pure white.
        assertEquals(Color.WHITE, drawn.getPixel(1, wheel.getHeight() / 2));
    }

    /** A cyclic wheel on its row 1 of 10, reporting where it stops. */
    private BiscuitPickerView cyclicWheel() {
        BiscuitPickerView wheel = show(new BiscuitPickerView(screen, null), ViewGroup.LayoutParams.WRAP_CONTENT);
        wheel.setCyclic(true);
        wheel.setSelectedPosition(1);
        // Attached after setSelectedPosition(1), so that call is not recorded.
        wheel.setOnSelectedChangeListener(position -> chosen.add("" + position));
        return wheel;
    }

    @Test
    public void wheelStopsOnTheRowNearestWhereAFlingOrACancelledDragEnds() {
        BiscuitPickerView wheel = cyclicWheel();
        // One row is a seventh of the wheel's height.
        int row = wheel.getHeight() / 7;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // A quick drag of 30 px towards row 0 that flings on past it; the pace is picked
        // so that the fling, by the framework's own reckoning, ends more than half a row past a row.
        long t = SystemClock.uptimeMillis();
        // The test takes the wheel's offset as minus row times position, so row 1 sits at -row and
        // the 30 px drag leaves it at 30 - row, where the simulated fling starts.
        List<MotionEvent> fling = new ArrayList<>();
        int end = 0;
        // Tries paces of 8 to 59 ms per 10 px move until the simulated fling ends at a positive
        // offset more than half a row plus one pixel past a row boundary, so rounding to the
        // nearest row is not a close call.
        for (int pace = 8; pace < 60; pace++) {
            fling.clear();
            for (int i = 1; i <= 3; i++) {
                fling.add(MotionEvent.obtain(t, t + i * pace, MotionEvent.ACTION_MOVE, x, y + i * 10, 0));
            }
            fling.add(MotionEvent.obtain(t, t + 3 * pace, MotionEvent.ACTION_UP, x, y + 30, 0));
            VelocityTracker tracker = VelocityTracker.obtain();
            for (MotionEvent event : fling) {
                tracker.addMovement(event);
            }
            // Velocity in pixels per second, capped at 12000.
            tracker.computeCurrentVelocity(1000, 12000f);
            Scroller scroller = new Scroller(screen);
            scroller.fling(0, 30 - row, 0, (int) tracker.getYVelocity(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            end = scroller.getFinalY();
            if (end > 0 && end % row > row / 2 + 1) {
                break;
            }
        }
        // Fails if no pace in the range met the condition.
        assertTrue(end % row > row / 2 + 1);
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (MotionEvent event : fling) {
            wheel.dispatchTouchEvent(event);
        }
        // Thirty seconds covers even a long fling.
        ShadowSystemClock.advanceBy(30, TimeUnit.SECONDS);
        settle();
        // With row 100 and end 260, the nearest row is 260 / 100 + 1 = 3 and the expected position
        // is (10 - 3) % 10 = 7; the outer % 10 turns 10 into 0 when the nearest row is a multiple
        // of ten.
        assertEquals("[" + (10 - (end / row + 1) % 10) % 10 + "]", chosen.toString());

        chosen.clear();
        // setSelectedPosition(1) itself reports 1, the first entry expected below.
        wheel.setSelectedPosition(1);
        t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves 1.2 rows up, then cancels instead of lifting; the wheel still settles on the
        // nearest row, 2.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - row * 1.2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, x, y - row * 1.2f, 0));
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        settle();
        assertEquals("[1, 2]", chosen.toString());
    }
}
