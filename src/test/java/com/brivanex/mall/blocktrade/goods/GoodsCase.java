/*
 * Shared helpers of the goods and shop tests, built on AppTestCase. They open a goods screen with
 * the intent a list item would pass and find a bottom sheet by its fragment tag. They also read
 * the next call intent, press a stepper a number of times, and find a view by its text. Others
 * count a user's rows or cart quantity in the store, filtered to buyerUserId "1001".
 */
package com.brivanex.mall.blocktrade.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;

import java.util.ArrayList;

import mallstub.Store;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the goods and shop tests: screens, bottom sheets, lists, steppers. */
abstract class GoodsCase extends AppTestCase {
    /**
     * The shop used by the short overload of goods.
     */
    static final int SHOP = 110101;

    static <A extends Activity> A goods(Class<A> screen, int productId, int skuId) {
        return goods(screen, SHOP, productId, skuId);
    }

    /**
     * Sets the shop, product and SKU ids on a HomeDataEntity and launches the screen with the
     * intent opened builds for that entity.
     */
    static <A extends Activity> A goods(Class<A> screen, int shopId, int productId, int skuId) {
        HomeDataEntity goods = new HomeDataEntity();
        goods.setShopId(shopId);
        goods.setProductId(productId);
        goods.setSkuId(skuId);
        return launch(screen, opened(screen, goods));
    }

    static View sheet(FragmentActivity screen, String tag) {
        // A missing tag fails with a message naming it, and requireView throws if the sheet has no
        // view.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no sheet " + tag, sheet);
        return sheet.requireView();
    }

    static String called() {
        // Takes the next started activity, which must be a call, and returns its data URI as a
        // string.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        click(root.findViewById(id));
    }

    static void plus(View stepper, int times) {
        for (int i = 0; i < times; i++) {
            // Presses the add button inside the given stepper view; a count of 0 presses nothing.
            click(stepper, R.id.btn_add);
        }
    }

    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // TextView matches the searched text when its own text contains it, ignoring case. get(0)
        // throws if nothing matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** zhangsan's rows of a stand-in collection. */
    static long rows(String collection, String field, Object value) {
        // Counts the rows whose field equals the value, keeping only those with buyerUserId
        // "1001".
        return store().where(collection, field, value).stream().filter(row -> "1001".equals(Store.str(row, "buyerUserId"))).count();
    }

    /** How many of the SKU zhangsan's purchase list holds. */
    static long inCart(int skuId) {
        // Sums the number field over that user's cart rows for the SKU, with 0 passed as the
        // fallback.
        return store().where("carts", "skuId", skuId).stream().filter(row -> "1001".equals(Store.str(row, "buyerUserId")))
                .mapToLong(row -> Store.num(row, "number", 0)).sum();
    }
}
