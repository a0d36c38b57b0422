/*
 * Exercises the mall's cart tab against the shared store: each test signs in by phone, opens the
 * main screen and switches to the cart, then reaches rows through three nested lists of shops,
 * products and SKUs. Quantities are checked both on screen and in the store's cart rows through
 * inCart. The last test swaps two older cart fragments into the main screen's content to check
 * that they still load, add and check out.
 */
package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.request.OrdeParam;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.CartBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.PaymentTypeActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.fragment.CartFragment;
import com.brivanex.mall.blocktrade.view.fragment.CartOldFragment;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The purchase list (Mall › 采购单): the goods by shop, quantities, deleting, checking out one shop. */
public class CartTest extends CartCase {

    /** The user's purchase list: the mall, then its cart tab. */
    private MainActivity cart(String phone) {
        // Signing in comes first, so the cart is loaded for that user.
        signIn(phone);
        MainActivity mall = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(mall, R.id.lil_cart);
        return mall;
    }

    private static View shop(MainActivity mall, int position) {
        return row(mall.findViewById(R.id.rvShop), position);
    }

    /** A SKU row: shop, product and SKU positions. */
    private static View sku(MainActivity mall, int shop, int product, int sku) {
        // Positions are applied one level at a time: a shop row holds the product list, and each
        // product row holds its SKU list.
        return row(row(shop(mall, shop).findViewById(R.id.rv_cart_shops), product).findViewById(R.id.rvGoods), sku);
    }

    private static long inCart(long skuId) {
        // Only buyer 1001's row counts. With no such row, as after a delete, the result is 0.
        return store().where("carts", "skuId", skuId).stream().filter(r -> Store.num(r, "buyerUserId", 0) == 1001)
                .mapToLong(r -> Store.num(r, "number", 0)).findFirst().orElse(0);
    }

    /** The cart by shop and product; a product opens its goods; an empty cart leads back home. */
    @Test
    public void listsTheCartByShop() {
        MainActivity mall = cart("13800000001");
        // Shop positions 0 and 2 are compared; position 1 holds a third shop.
        assertEquals("兰坪大宗贸易有限公司 滇西百货商行", texts(shop(mall, 0), R.id.tv_cart_shopname) + " " + texts(shop(mall, 2), R.id.tv_cart_shopname));
        View rice = row(shop(mall, 0).findViewById(R.id.rv_cart_shops), 1);
        assertEquals("东北大米 多规格", texts(rice, R.id.tv_cart_title, R.id.tv_cart_tpye));
        // A product with several SKUs is expected to show the multi-spec label.
        assertTrue(rice.findViewById(R.id.tv_cart_tpye).isShown());
        assertEquals("25kg ¥135.00 库存：900", texts(sku(mall, 0, 1, 1), R.id.spc_tv_shop_name_msg, R.id.spc_tv_zong_price, R.id.spc_tv_kucun));
        click(rice);
        // Tapping the product row starts goods detail with that product's id.
        assertEquals(110305, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());

        // A user with no cart rows gets the empty view, and its button leads back to the home tab.
        MainActivity empty = cart("13900000003");
        assertTrue(empty.findViewById(R.id.rtl_no_data).isShown());
        click(empty, R.id.btn_cart);
        assertTrue(empty.findViewById(R.id.tv_home).isSelected());
    }

    /** A quantity changes within the minimum batch and the stock; the footer adds it up. */
    @Test
    public void changesAQuantityWithinBatchAndStock() {
        MainActivity mall = cart("13800000001");
        click(sku(mall, 0, 2, 0).findViewById(R.id.spc_cb_goods));
        // The row is looked up again after the tick, because the list may rebind its rows.
        View corn = sku(mall, 0, 2, 0);
        click(corn.findViewById(R.id.btn_add));
        assertFalse(corn.findViewById(R.id.btn_add).isClickable());
        // One tap takes corn to 100, after which the add button is disabled. The footer totals the
        // selection: 240000.00 / 100 = 2400 per unit.
        waitUntil("the new number", () -> inCart(110412) == 100);
        assertEquals("1种商品,共100件，不含运费 240000.00", texts(mall, R.id.tv_active) + " " + amount(mall, R.id.tv_money));
        View coal = sku(mall, 0, 0, 0);
        // Coal is at its minimum batch of 2, so it cannot be reduced further.
        assertEquals("2件起批", texts(coal, R.id.spc_tv_qipiliang));
        assertFalse(coal.findViewById(R.id.btn_reduce).isClickable());
        View toilet = sku(mall, 2, 0, 0);
        // A stock of 50 is below the batch of 60, so add is disabled.
        assertEquals("库存：50 60件起批", texts(toilet, R.id.spc_tv_kucun, R.id.spc_tv_qipiliang));
        assertFalse(toilet.findViewById(R.id.btn_add).isClickable());
        // An SKU that may be oversold shows that label in place of its stock.
        assertEquals("允许超卖", texts(sku(mall, 2, 1, 0), R.id.spc_tv_kucun));
    }

    /** Quantities of two SKUs changed one right after the other are both stored. */
    @Test
    public void storesQuantitiesOfTwoSkusChangedInTurn() {
        MainActivity mall = cart("13800000001");
        // performClick runs twice with nothing in between, so the second change starts before the
        // first is stored; coal goes from 2 to 3.
        sku(mall, 0, 0, 0).findViewById(R.id.btn_add).performClick();
        sku(mall, 0, 1, 0).findViewById(R.id.btn_add).performClick();
        waitUntil("both numbers", () -> inCart(110401) == 3 && inCart(110405) == 11);
    }

    /** In edit mode the selection is deleted from the cart. */
    @Test
    public void deletesTheSelection() {
        MainActivity mall = cart("13800000001");
        // Edit mode relabels the two footer buttons as done and delete.
        click(mall, R.id.tv_editor);
        assertEquals("完成 删除", texts(mall, R.id.tv_editor, R.id.tv_jiesuan));
        // Ticking the second shop ticks all its goods, so the delete removes them and the list
        // drops from three shops to two.
        click(shop(mall, 1).findViewById(R.id.spc_cb_shopnames));
        click(mall, R.id.tv_jiesuan);
        assertEquals("删除成功", toast());
        assertEquals(0, inCart(110414));
        assertEquals(2, ((RecyclerView) mall.findViewById(R.id.rvShop)).getAdapter().getItemCount());
        // Once the delete succeeds, the footer returns to edit and checkout.
        assertEquals("编辑 结算", texts(mall, R.id.tv_editor, R.id.tv_jiesuan));
    }

    /** From the cart: one shop's selection settled, confirmed, on to the payment modes. */
    @Test
    public void checksOutOneShop() {
        MainActivity mall = cart("13800000001");
        // Only coal is ticked: two units at 850 give the 1700.00 checked below.
        click(sku(mall, 0, 0, 0).findViewById(R.id.spc_cb_goods));
        click(mall, R.id.tv_jiesuan);
        CartBuyDetailsActivity confirm = next(CartBuyDetailsActivity.class);
        assertEquals("兰坪大宗贸易有限公司 张三 13800000001 云南省-怒江傈僳族自治州-兰坪白族普米族自治县金顶镇建材路8号",
                texts(confirm, R.id.tv_good_shopname, R.id.tv_buy_userinfo, R.id.tv_buy_address));
        View goods = row(confirm.findViewById(R.id.rv_buy_list), 0);
        assertEquals("优质动力煤 5500大卡 x2", texts(goods, R.id.tv_bug_goods_title) + " "
                + texts(row(goods.findViewById(R.id.rv_bug_goods), 0), R.id.tv_buy_goods_num));
        assertEquals("1700.00", amount(confirm, R.id.tv_buy_money));

        click(confirm, R.id.tv_buy_jiesuan);
        OrdeParam order = (OrdeParam) passed(started(PaymentTypeActivity.class));
        // The order handed to the payment screen carries the total, the category, the product
        // list, the shop's phone and the payment modes it allows, compared here as stored.
        assertEquals("1700 2 [110301] 0886-3210001 [1, 3, 4, 6]", order.getPrice() + " " + order.getCategory() + " "
                + order.getProductList() + " " + order.getTelPone() + " " + order.getEnablePaymentMode());
    }

    /** Checkout takes one shop's goods, at least one, in stock, and a verified enterprise. */
    @Test
    public void checkoutNeedsOneShopAndAVerifiedEnterprise() {
        MainActivity mall = cart("13800000001");
        // Nothing is ticked yet.
        click(mall, R.id.tv_jiesuan);
        assertEquals("请选择商品!", toast());
        click(shop(mall, 0).findViewById(R.id.spc_cb_shopnames));
        click(shop(mall, 1).findViewById(R.id.spc_cb_shopnames));
        // Two shops are ticked at once.
        click(mall, R.id.tv_jiesuan);
        assertEquals("暂时不支持多商家下单!", toast());
        // A second tap on each shop box clears it before one SKU is ticked; that SKU's stock of 50
        // is below its batch of 60.
        click(shop(mall, 0).findViewById(R.id.spc_cb_shopnames));
        click(shop(mall, 1).findViewById(R.id.spc_cb_shopnames));
        click(sku(mall, 2, 0, 0).findViewById(R.id.spc_cb_goods));
        click(mall, R.id.tv_jiesuan);
        assertEquals("库存不足", toast());

        // A user whose enterprise is not verified is sent to the identity result screen instead of
        // checkout.
        MainActivity other = cart("13800000002");
        click(shop(other, 0).findViewById(R.id.spc_cb_shopnames));
        click(other, R.id.tv_jiesuan);
        started(IdentityAuthResultActivity.class);
    }

    /** The older cart pages, opened: plus, a selection checked out; a product ticks its SKUs. */
    @Test
    public void olderCartPagesWorkWhenOpened() {
        MainActivity mall = cart("13800000001");
        Fragment page = new CartFragment();
        // commitNow attaches the page at once, so its view exists before the rows are read.
        mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, page).commitNow();
        settle();
        View coal = row(row(page.getView().findViewById(R.id.rvShop), 0).findViewById(R.id.rv_cart_goods), 0);
        click(coal.findViewById(R.id.iv_item_cart_add));
        // Coal goes from 2 to 3; ticking it and checking out gives 3 × 850 = 2550.00.
        waitUntil("the new number", () -> inCart(110401) == 3);
        click(coal.findViewById(R.id.spc_cb_shops));
        assertEquals("共3件，不含运费", texts(page.getView(), R.id.tv_active));
        click(page.getView().findViewById(R.id.tv_jiesuan));
        assertEquals("2550.00", amount(next(CartBuyDetailsActivity.class), R.id.tv_buy_money));

        Fragment old = new CartOldFragment();
        mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, old).commitNow();
        settle();
        // Ticking row 1's box in the oldest page ticks that row's SKUs; the row is looked up again
        // after the click.
        click(row(old.getView().findViewById(R.id.rvShop), 1).findViewById(R.id.spc_cb_shops));
        View rice = row(old.getView().findViewById(R.id.rvShop), 1);
        assertTrue(((CheckBox) row(rice.findViewById(R.id.rvGoods), 1).findViewById(R.id.spc_cb_goods)).isChecked());
    }
}
