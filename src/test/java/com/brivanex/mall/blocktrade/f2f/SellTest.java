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

import mallstub.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SellTest extends F2fCase {

    @Test
    public void sellFaceToFace() {
        signIn(SELLER);
        ChooseGoodsActivity choose = launch(ChooseGoodsActivity.class);
        shows("周九煤炭经营部", () -> text(choose, R.id.tv_shop_name));
        View list = choose.findViewById(R.id.recyclerView);
        shows(List.of("MT-02动力煤 销量300 760", "MT-01无烟煤 销量120 980"), () -> rows(list, R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price));
        View coal = row(list, "MT-01无烟煤");
        click(coal.findViewById(R.id.btn_add));
        click(coal.findViewById(R.id.btn_add));
        click(row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn));
        shows("动力煤", () -> ((android.widget.TextView) dialog().findViewById(R.id.tv_goods_name)).getText().toString());
        click(withText(dialog().findViewById(R.id.listContainer), "5500大卡"));
        click(dialog().findViewById(R.id.stepper).findViewById(R.id.btn_add));
        click(dialog().findViewById(R.id.btn_confirm));
        assertEquals("已加入采购", toast());
        assertEquals("2种3件 2810", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
        click(choose, R.id.btn_submit);
        SubmitOrderActivity submit = follow(SubmitOrderActivity.class);
        shows(List.of("无烟煤 吨 980.0 x 2", "动力煤 5500大卡 850.0 x 1"), () -> rows(submit.findViewById(R.id.listContainer),
                R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price, R.id.tv_goods_count));
        assertEquals("2种3件 2810.0", text(submit, R.id.tv_summary) + " " + text(submit, R.id.tv_order_money));
        type(submit, R.id.et_remark, "月底结清");
        click(submit, R.id.btn_submit);
        FaceOrderCodeActivity code = follow(FaceOrderCodeActivity.class);
        assertEquals("周九煤炭经营部 已选商品2种3件", text(code, R.id.tv_face_name) + " " + text(code, R.id.tv_open));
        JsonObject order = store().find("f2fOrders", "remark", "月底结清");
        assertEquals("1 0 2810", Store.str(order, "state") + " " + Store.str(order, "f2fQrCodeScan") + " " + Store.str(order, "price"));
        assertEquals("0", text(choose, R.id.tv_money));
    }

    /** F2: the search finds the shop's goods by name; what is added there shows on the sell screen. */
    @Test
    public void searchOwnGoods() {
        signIn(SELLER);
        ChooseGoodsActivity choose = launch(ChooseGoodsActivity.class);
        click(choose, R.id.searchLayout);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SearchActivity search = follow(SearchActivity.class);
        click(search, R.id.btn_search);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.et_search, "煤");
        click(search, R.id.btn_search);
        View found = search.findViewById(R.id.recyclerView);
        shows(List.of("动力煤 吨 760", "无烟煤 吨 980"), () -> rows(found, R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price));
        click(row(found, "无烟煤").findViewById(R.id.btn_add));
        assertEquals("1种1件", text(search, R.id.tv_summary));
        search.onBackPressed();
        shadowOf(choose).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("1种1件 980", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
    }

    /** The basket: counts per sku (picking a sku again replaces its count), totals, a count of 0 removes the row, clearing. */
    @Test
    public void basketTotals() {
        signIn(SELLER);
        ChooseGoodsActivity choose = launch(ChooseGoodsActivity.class);
        View list = choose.findViewById(R.id.recyclerView);
        shows(2, () -> rows(list, R.id.tv_goods_name).size());
        View coal = row(list, "MT-01无烟煤");
        for (int i = 0; i < 3; i++) {
            click(coal.findViewById(R.id.btn_add));
        }
        click(coal.findViewById(R.id.btn_reduce));
        assertEquals("1种2件 1960", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
        pick(list, 0);
        assertEquals("数量不能少于1", toast());
        pick(list, 2);
        pick(list, 1);
        assertEquals("2种5件 4240", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
        assertEquals("3", ((TextView) ((ViewGroup) row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn)).getChildAt(1)).getText().toString());

        View basket = choose.findViewById(R.id.shoppingCarView).findViewById(R.id.recyclerView);
        View coalInBasket = row(basket, "无烟煤");
        click(coalInBasket.findViewById(R.id.btn_reduce));
        click(coalInBasket.findViewById(R.id.btn_reduce));
        assertEquals(List.of("动力煤[5000大卡] 760"), rows(basket, R.id.tv_goods_name, R.id.tv_goods_price));
        assertEquals("1种3件 2280", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
        click(choose, R.id.btn_clear);
        confirm();
        assertEquals("0 " + View.GONE, text(choose, R.id.tv_money) + " " + choose.findViewById(R.id.tv_summary).getVisibility());
    }

    /** Opens the sku picker of 动力煤 (its first sku is chosen), adds to its count and confirms. */
    private static void pick(View list, int more) {
        click(row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn));
        for (int i = 0; i < more; i++) {
            click(dialog().findViewById(R.id.stepper).findViewById(R.id.btn_add));
        }
        click(dialog().findViewById(R.id.btn_confirm));
    }
}
