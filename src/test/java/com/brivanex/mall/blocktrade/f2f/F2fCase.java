package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.ShoppingCarStateTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the face-to-face tests: rows of lists, dialogs, popups, delayed work. */
abstract class F2fCase extends AppTestCase {
    static final String SELLER = "13800160001";
    static final String BUYER = "13800000001";

    /** The basket (ShoppingCarStateTracker) lives as long as the process. */
    @Before
    public void emptyBasket() {
        ShoppingCarStateTracker.INSTANCE.clearShoppingCar();
    }

    /** Each shown row of a list as the texts of the given views, joined by spaces. */
    static List<String> rows(View list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (int id : ids) {
                shown(((ViewGroup) list).getChildAt(i)).stream().filter(v -> v.getId() == id)
                        .forEach(v -> cells.add(((TextView) v).getText().toString()));
            }
            if (cells.size() == ids.length) {
                rows.add(String.join(" ", cells));
            }
        }
        return rows;
    }

    /** The texts of the screen's views, joined by spaces. */
    static String texts(Activity screen, int... ids) {
        List<String> all = new ArrayList<>();
        for (int id : ids) {
            all.add(text(screen, id));
        }
        return String.join(" ", all);
    }

    static void enter(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses OK on the alert (the app's or the widget kit's) and waits out the request's delay. */
    static void confirm() {
        View ok = dialog().findViewById(com.dratetra.mall.common.R.id.btn_pos);
        click(ok != null ? ok : dialog().findViewById(R.id.btn_confirm));
        afterMillis(800);
    }

    /** The intent the app started last, of the class (null: of no screen). */
    protected static Intent started(Class<?> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(),
                next.getComponent() == null ? null : next.getComponent().getClassName());
        return next;
    }

    static Intent peek() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
