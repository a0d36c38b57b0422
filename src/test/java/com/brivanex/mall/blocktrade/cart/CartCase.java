package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import mallstub.Store;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the cart and checkout tests: screens opened and closed, list rows, texts, the app's dialogs. */
abstract class CartCase extends AppTestCase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens a test opened, so their countdowns stop. */
    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        settle();
        return c.get();
    }

    <A extends Activity> A next(Class<A> screen) {
        return open(screen, started(screen));
    }

    static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of views (of a screen or a row), joined by spaces. */
    static String texts(Object root, int... ids) {
        View v = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return sb.toString();
    }

    static String amount(Activity screen, int id) {
        return ((RelativeSizeTextView) screen.findViewById(id)).getEndText();
    }

    /** Answers the app's open dialog with 确定 (or 取消). */
    static void answer(boolean ok) {
        click(ShadowDialog.getLatestDialog().findViewById(ok ? com.dratetra.mall.common.R.id.btn_pos
                : com.dratetra.mall.common.R.id.btn_neg));
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String fields(JsonObject row, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() == 0 ? "" : " ").append(Store.str(row, n));
        }
        return sb.toString();
    }
}
