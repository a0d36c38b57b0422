/*
 * Robolectric tests of the seller's sell flow. The flow runs from the goods list of
 * ChooseGoodsActivity through the basket and the search screen to SubmitOrderActivity and the QR
 * code screen. open() signs in the seller and waits until both goods rows have loaded. pick()
 * drives the SKU dialog's stepper, and each test then checks the summary, the money text, toasts
 * and the stored order.
 */
package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.ChooseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.SearchActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.SubmitOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderCodeActivity;
import com.google.gson.JsonObject;

import java.util.List;

import mallstub.Store;

import org.junit.Test;

/** Selling face to face: the shop's goods by category, the basket, the search, the order with its QR code. */
public class SellTest extends F2fCase {

    /** A price with decimals settles exactly. */
    @Test
    public void sellFromBasketToQrCode() {
        // The first SKU of product 160101 is repriced to "12.5" before the screen loads, so the
        // total involves decimals.
        store().find("f2fProducts", "productId", 160101).getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("price", "12.5");
        ChooseGoodsActivity choose = open();
        assertEquals("郑十煤炭经营部", text(choose, R.id.tv_shop_name));
        View list = choose.findViewById(R.id.recyclerView);
        // Each row shows name, sales and price, and the rows are expected in this order.
        assertEquals(List.of("MT-02动力煤 销量300 760", "MT-01无烟煤 销量120 12.5"),
                rows(list, R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price));
        click(row(list, "MT-01无烟煤").findViewById(R.id.btn_add));
        click(row(list, "MT-01无烟煤").findViewById(R.id.btn_add));
        // Two adds at 12.5 plus one 动力煤 at 760 give 12.5 × 2 + 760 × 1 = 785.0.
        pick(list, 1);
        assertEquals("已加入采购", toast());
        click(choose, R.id.btn_submit);
        SubmitOrderActivity submit = follow(SubmitOrderActivity.class);
        shows(List.of("无烟煤 吨 12.5 x 2", "动力煤 5000大卡 760.0 x 1"), () -> rows(submit.findViewById(R.id.listContainer),
                R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price, R.id.tv_goods_count));
        assertEquals("785.0", text(submit, R.id.tv_order_money));
        type(submit, R.id.et_remark, "月底结清");
        click(submit, R.id.btn_submit);
        FaceOrderCodeActivity code = follow(FaceOrderCodeActivity.class);
        assertEquals("已选商品2种3件", text(code, R.id.tv_open));
        JsonObject order = store().find("f2fOrders", "remark", "月底结清");
        // The new order has state 1, f2fQrCodeScan 0 and price 785.0, matching the total on
        // screen.
        assertEquals("1 0 785.0", fields(order, "state", "f2fQrCodeScan", "price"));
        // Submitting empties the basket on the sell screen, so its money text goes back to 0.
        assertEquals("0", text(choose, R.id.tv_money));
    }

    /** What is added on the search screen shows on the sell screen. */
    @Test
    public void searchOwnGoods() {
        ChooseGoodsActivity choose = open();
        click(choose, R.id.searchLayout);
        // peek keeps the intent without taking it, so it can be handed back through receiveResult
        // after the search screen closes.
        Intent opened = peek();
        SearchActivity search = follow(SearchActivity.class);
        type(search, R.id.et_search, "煤");
        click(search, R.id.btn_search);
        View found = search.findViewById(R.id.recyclerView);
        shows(List.of("动力煤 吨", "无烟煤 吨"), () -> rows(found, R.id.tv_goods_name, R.id.tv_goods_sku));
        click(row(found, "无烟煤").findViewById(R.id.btn_add));
        search.onBackPressed();
        // Passing RESULT_OK with no data makes the sell screen reload its basket. One 无烟煤 at its
        // seeded price gives 1种1件 980.
        shadowOf(choose).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("1种1件 980", texts(choose, R.id.tv_summary, R.id.tv_money));
    }

    /** The basket: a count per sku (a sku picked again gets the new count), the totals, 0 removes a row, clearing. */
    @Test
    public void basketTotals() {
        ChooseGoodsActivity choose = open();
        View list = choose.findViewById(R.id.recyclerView);
        View coal = row(list, "MT-01无烟煤");
        // Three adds and one reduce leave two of 无烟煤.
        for (int i = 0; i < 3; i++) {
            click(coal.findViewById(R.id.btn_add));
        }
        click(coal.findViewById(R.id.btn_reduce));
        // Confirming with no extra steps gives a count of 0, which is refused with the
        // minimum-count toast.
        pick(list, 0);
        assertEquals("数量不能少于1", toast());
        pick(list, 2);
        // The later pick replaces the earlier one, so 动力煤 ends at 1 instead of 2 + 1. Two of 无烟煤
        // at 980 and 3 of 动力煤 at 760 give 1960 + 2280 = 4240 over 5 pieces.
        pick(list, 1);
        assertEquals("2种5件 4240", texts(choose, R.id.tv_summary, R.id.tv_money));
        // The second child of the pick button shows the chosen count.
        assertEquals("3", ((TextView) ((ViewGroup) row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn)).getChildAt(1)).getText().toString());
        View basket = choose.findViewById(R.id.shoppingCarView).findViewById(R.id.recyclerView);
        for (int i = 0; i < 2; i++) {
            // Reducing 无烟煤 from 2 to 0 in the basket removes its row.
            click(row(basket, "无烟煤").findViewById(R.id.btn_reduce));
        }
        assertEquals(List.of("动力煤[5000大卡] 760"), rows(basket, R.id.tv_goods_name, R.id.tv_goods_price));
        assertEquals("1种3件 2280", texts(choose, R.id.tv_summary, R.id.tv_money));
        click(choose, R.id.btn_clear);
        confirm();
        // Clearing sets the money text to 0 and hides the summary.
        assertEquals("0 " + View.GONE, text(choose, R.id.tv_money) + " " + choose.findViewById(R.id.tv_summary).getVisibility());
    }

    /** A sku chosen in the picker has its own count (none yet), not the count of the sku chosen before. */
    @Test
    public void pickedSkuHasItsOwnCount() {
        ChooseGoodsActivity choose = open();
        View list = choose.findViewById(R.id.recyclerView);
        // Two of the first SKU go into the basket before another SKU is chosen.
        pick(list, 2);
        click(row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn));
        // The dialog is fetched again for each step, so the view looked up is the one currently
        // showing.
        tap(withText(dialog().findViewById(R.id.listContainer), "5500大卡"));
        click(dialog().findViewById(R.id.btn_confirm));
        assertEquals("数量不能少于1 1种2件", toast() + " " + text(choose, R.id.tv_summary));
    }

    /** The seller's sell screen with its goods of the first category (煤炭). */
    private static ChooseGoodsActivity open() {
        signIn(SELLER);
        ChooseGoodsActivity choose = launch(ChooseGoodsActivity.class);
        // Returns only once both goods rows are shown.
        shows(2, () -> rows(choose.findViewById(R.id.recyclerView), R.id.tv_goods_name).size());
        return choose;
    }

    /** Picks 动力煤 (its first sku is chosen) with so many more and confirms. */
    private static void pick(View list, int more) {
        click(row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn));
        for (int i = 0; i < more; i++) {
            // Each press adds 1 through the dialog stepper's own add button.
            click(dialog().findViewById(R.id.stepper).findViewById(R.id.btn_add));
        }
        click(dialog().findViewById(R.id.btn_confirm));
    }
}
