package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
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

/** Helpers of the cart and checkout tests: the cart tab, list rows, the app's dialogs, the screens it starts. */
abstract class CartCase extends AppTestCase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Closes the screens a test opened, so their countdowns stop. */
    @After
    public void closeScreens() {
        screens.forEach(ActivityController::destroy);
    }

    /** Launches the screen and keeps it to close after the test. */
    <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        settle();
        return c.get();
    }

    /** The screen the app started last, opened. */
    <A extends Activity> A next(Class<A> screen) {
        return open(screen, started(screen));
    }

    /** The user's purchase list: the mall, then its cart tab. */
    MainActivity cart(String phone) {
        signIn(phone);
        MainActivity mall = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(mall, R.id.lil_cart);
        return mall;
    }

    /** The next screen the app started, which must be the given one. */
    static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static Object passed(Intent intent) {
        return intent.getExtras().get("IntentUtil");
    }

    /** The row at the position of a list, laid out. */
    static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** A SKU row of the cart: shop, product and SKU positions. */
    static View sku(Activity mall, int shop, int product, int sku) {
        View p = row(row(mall.findViewById(R.id.rvShop), shop).findViewById(R.id.rv_cart_shops), product);
        return row(p.findViewById(R.id.rvGoods), sku);
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof RelativeSizeTextView ? ((RelativeSizeTextView) v).getEndText()
                : ((android.widget.TextView) v).getText().toString();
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

    static JsonObject order(long orderId) {
        return store().find("orders", "orderId", orderId);
    }

    static long num(JsonObject row, String field) {
        return Store.num(row, field, -1);
    }
}
