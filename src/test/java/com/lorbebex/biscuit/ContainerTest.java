/*
 * Lays out the kit's flow layout and swipe rows on the test screen, moves them with slow drags and
 * frame waits, and then reads the children's positions, the scroll offsets and the menu
 * translations. The flow tests check row wrapping, the row height and gravity alignment on a
 * screen 720 pixels wide. The swipe tests check that a drag settles at the menu's width and that
 * opening one row closes another inside a container or a manager. They also check that a row
 * dropped from a manager is left alone, and that the coded swipe view closes from a partial drag
 * and ignores a tap.
 */
package com.lorbebex.biscuit;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbebex.biscuit.widget.container.BiscuitFlowLayout;
import com.lorbebex.biscuit.widget.swipe.BiscuitSwipeContainer;
import com.lorbebex.biscuit.widget.swipe.BiscuitSwipeView;
import com.lorbebex.biscuit.widget.swipe.BiscuitSwipeViewManager;
import com.lorbebex.biscuit.widget.swipe.SwipeViewCoding;

import org.junit.Test;

/** The flow layout's rows and the swipe rows' menus. */
public class ContainerTest extends KitCase {

    /**
     * Gives each child as "left,top" in child order, which makes a whole layout one string to
     * compare.
     */
    private static String places(ViewGroup group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(' ').append(group.getChildAt(i).getLeft()).append(',').append(group.getChildAt(i).getTop());
        }
        return out.toString().trim();
    }

    @Test
    public void flowLayoutWrapsItsChildrenIntoRowsAlignedByGravity() {
        BiscuitFlowLayout flow = new BiscuitFlowLayout(screen, null);
        flow.setColumnSpacing(20);
        flow.setRowSpacing(20);
        for (int i = 0; i < 5; i++) {
            flow.addView(new View(screen), new ViewGroup.LayoutParams(200, 40));
        }
        show(flow, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(100, flow.getHeight());
        // Three 200-wide children with 20 gaps take 640 pixels; a fourth would end at 860, past
        // 720, so it wraps to top 60 (40 plus 20), and the height comes to 100.
        assertEquals("0,0 220,0 440,0 0,60 220,60", places(flow));
        flow.setGravity(BiscuitFlowLayout.Gravity.END);
        frames(100);
        // END gravity shifts each row by its free space: 720-640=80 for the first row and
        // 720-420=300 for the second.
        assertEquals("80,0 300,0 520,0 300,60 520,60", places(flow));
        flow.setColumnSpacing(40);
        frames(100);
        // With 40 gaps, three children take 680, so the first row starts at 40.
        assertEquals("40,0 280,0 520,0 280,60 520,60", places(flow));
    }

    @Test
    public void flowLayoutStartsAFullWidthFirstChildOnTheFirstRow() {
        BiscuitFlowLayout flow = new BiscuitFlowLayout(screen, null);
        flow.setRowSpacing(20);
        flow.addView(new View(screen), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
        flow.addView(new View(screen), new ViewGroup.LayoutParams(200, 40));
        show(flow, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(100, flow.getHeight());
        // The full-width child fills the first row by itself, so the second child starts row two
        // at 0,60.
        assertEquals("0,0 0,60", places(flow));
    }

    private BiscuitSwipeView row(String text) {
        BiscuitSwipeView row = new BiscuitSwipeView(screen, null);
        TextView content = new TextView(screen);
        content.setText(text);
        row.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        TextView menu = new TextView(screen);
        menu.setText("删除");
        menu.setTag("menuContainer");
        // The second child, tagged menuContainer, is 200 wide, and that width is where an opened
        // row settles.
        row.addView(menu, 200, 120);
        return row;
    }

    @Test
    public void swipingARowOpensItsMenuAndClosesTheOpenOne() {
        BiscuitSwipeContainer list = new BiscuitSwipeContainer(screen, null);
        BiscuitSwipeView first = row("大米");
        BiscuitSwipeView second = row("面粉");
        list.addView(first, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        list.addView(second, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        show(list, 360);
        // Dragging 400 to the left, past the menu's width, still settles the scroll at 200.
        drag(first, 600, 60, -400, 0);
        frames(500);
        assertEquals(200, first.getScrollX());
        // A row added while one is open is also managed, and opening the second row then closes
        // the first.
        list.addView(row("玉米"), ViewGroup.LayoutParams.MATCH_PARENT, 120);
        frames(100);
        second.open();
        frames(500);
        assertEquals(0, first.getScrollX());
        assertEquals(200, second.getScrollX());
        // A drag of 300 to the right closes the row again.
        drag(second, 300, 60, 300, 0);
        frames(500);
        assertEquals(0, second.getScrollX());
    }

    @Test
    public void codedSwipeViewSlidesItsMenusIn() {
        SwipeViewCoding row = show(new SwipeViewCoding(screen, null), 120);
        drag(row, 700, 60, -700, 0);
        frames(500);
        ViewGroup content = (ViewGroup) row.getChildAt(0);
        ViewGroup menus = (ViewGroup) row.getChildAt(1);
        // After a 700-pixel left drag the content scrolls 720, and the first and third menu
        // children slide in by 720 and 200.
        assertEquals(720, content.getScrollX());
        assertEquals(-720, (int) menus.getChildAt(0).getTranslationX());
        assertEquals(-200, (int) menus.getChildAt(2).getTranslationX());
    }

    @Test
    public void paddedSwipeRowsShowTheWholeMenuAndARemovedRowStaysOpen() {
        LinearLayout list = new LinearLayout(screen);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(40, 0, 0, 0);
        BiscuitSwipeView first = row("大米");
        BiscuitSwipeView second = row("面粉");
        list.addView(first, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        list.addView(second, ViewGroup.LayoutParams.MATCH_PARENT, 120);
        BiscuitSwipeViewManager manager = new BiscuitSwipeViewManager();
        manager.addSwipeView(first);
        manager.addSwipeView(second);
        show(list, 240);
        drag(first, 600, 60, -400, 0);
        frames(500);
        assertEquals(200, first.getScrollX());
        // The left padding leaves each row 680 wide, so the menu sits right after the content at
        // 680.
        assertEquals(680, first.getChildAt(1).getLeft());
        // Once removed from the manager, the first row stays open when the second opens.
        manager.removeSwipeView(first);
        second.open();
        frames(500);
        assertEquals(200, first.getScrollX());
        assertEquals(200, second.getScrollX());
    }

    @Test
    public void codedSwipeViewClosesFromWhereItIsAndIgnoresATap() {
        SwipeViewCoding row = show(new SwipeViewCoding(screen, null), 120);
        ViewGroup content = (ViewGroup) row.getChildAt(0);
        drag(row, 700, 60, -700, 0);
        frames(500);
        drag(row, 10, 60, 300, 0);
        // Before frames run, the content follows the finger: 720-300=420.
        assertEquals(420, content.getScrollX());
        frames(500);
        assertEquals(0, content.getScrollX());
        long t = SystemClock.uptimeMillis();
        // A down and up at the same point, with no move, leaves the closed row closed.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 60, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 600, 60, 0));
        frames(500);
        assertEquals(0, content.getScrollX());
    }
}
