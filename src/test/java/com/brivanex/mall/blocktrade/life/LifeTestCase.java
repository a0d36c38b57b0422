package com.brivanex.mall.blocktrade.life;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the water, credit-pay, receipt and service-order tests. */
abstract class LifeTestCase extends AppTestCase {

    /** The shown rows of a list: the texts of the given views, joined by spaces. */
    static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (int id : ids) {
                View cell = ((ViewGroup) list).getChildAt(i).findViewById(id);
                if (cell != null && cell.isShown()) {
                    cells.add(((TextView) cell).getText().toString());
                }
            }
            if (!cells.isEmpty()) {
                rows.add(String.join(" ", cells));
            }
        }
        return rows;
    }

    /** The texts of the screen's views, joined by spaces. */
    static String texts(Activity screen, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> text(screen, id)).collect(Collectors.joining(" "));
    }

    /** Fields of the stand-in's row whose key field has the value, joined by spaces. */
    static String fields(String collection, String key, Object value, String... names) {
        JsonObject row = store().find(collection, key, value);
        return Arrays.stream(names).map(name -> row.get(name).getAsString()).collect(Collectors.joining(" "));
    }

    protected static View row(View list, int index) {
        return ((ViewGroup) list).getChildAt(index);
    }

    /** The shown view under root whose text is text. */
    protected static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tab of a tab bar that shows the title. */
    static View tab(View bar, String title) {
        View tab = withText(bar, title);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    /** The list of the tab page made with the "state" argument. */
    static View page(FragmentManager fm, String state) {
        for (Fragment f : fm.getFragments()) {
            if (f.getArguments() != null && state.equals(f.getArguments().getString("state"))) {
                return f.getView().findViewById(com.brivanex.mall.blocktrade.R.id.rw_recceipt);
            }
            View inner = f.isAdded() ? page(f.getChildFragmentManager(), state) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
    }

    /** The screen the home screen opens after clicks on the views with the ids (a tab, then a tile). */
    static <A extends Activity> A fromHome(Class<A> screen, int... path) {
        HomeActivity home = launch(HomeActivity.class);
        for (int id : path) {
            click(home, id);
        }
        return follow(screen);
    }

    /** A finger put down on (or lifted from) a row, as its list gets it. */
    static void touch(View view, int action) {
        ((View) view.getParent()).onTouchEvent(MotionEvent.obtain(0, 0, action, view.getLeft() + view.getWidth() / 2f,
                view.getTop() + view.getHeight() / 2f, 0));
        settle();
    }
}
