package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.cart.CartListEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.request.OrdeParam;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.CartBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.PaymentTypeActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.fragment.CartFragment;
import com.brivanex.mall.blocktrade.view.fragment.CartOldFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The purchase list (Mall › 采购单): the goods by shop, quantities, deleting, checking out one shop. */
public class CartTest extends CartCase {

    private static long inCart(long buyerUserId, long skuId) {
        return store().where("carts", "buyerUserId", buyerUserId).stream()
                .filter(r -> num(r, "skuId") == skuId).mapToLong(r -> num(r, "number")).findFirst().orElse(0);
    }

    /** C1: the cart by shop and product; a product opens its goods; an empty cart leads back home. */
    @Test
    public void listsTheCartByShop() {
        MainActivity mall = cart("13800000001");
        List<String> shops = new ArrayList<>();
        for (Object s : ((BaseQuickAdapter<?, ?>) ((RecyclerView) mall.findViewById(R.id.rvShop)).getAdapter()).getData()) {
            shops.add(((CartListEntity) s).getShopName());
        }
        assertEquals(List.of("兰坪大宗贸易有限公司", "云岭肉业", "滇西百货商行"), shops);
        View rice = row(row(mall.findViewById(R.id.rvShop), 0).findViewById(R.id.rv_cart_shops), 1);
        assertEquals("东北大米", text(rice, R.id.tv_cart_title));
        assertTrue(rice.findViewById(R.id.tv_cart_tpye).isShown());
        assertEquals("25kg ¥135.00 库存：900", text(sku(mall, 0, 1, 1), R.id.spc_tv_shop_name_msg) + " "
                + text(sku(mall, 0, 1, 1), R.id.spc_tv_zong_price) + " " + text(sku(mall, 0, 1, 1), R.id.spc_tv_kucun));
        click(rice);
        assertEquals(110305, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());

        MainActivity empty = cart("13900000003");
        assertTrue(empty.findViewById(R.id.rtl_no_data).isShown());
        click(empty, R.id.btn_cart);
        assertTrue(empty.findViewById(R.id.tv_home).isSelected());
    }

    /** C2: the stepper changes a quantity; the cart keeps it and the footer adds up the selection. */
    @Test
    public void changesAQuantity() {
        MainActivity mall = cart("13800000001");
        click(sku(mall, 0, 2, 0).findViewById(R.id.spc_cb_goods));
        click(sku(mall, 0, 2, 0).findViewById(R.id.btn_add));
        waitUntil("the new number", () -> inCart(1001, 110412) == 100);
        assertEquals("1种商品,共100件，不含运费", text(mall, R.id.tv_active));
        assertEquals("240000.00", text(mall.findViewById(android.R.id.content), R.id.tv_money));
    }

    /** C3: in edit mode the selection is deleted from the cart. */
    @Test
    public void deletesTheSelection() {
        MainActivity mall = cart("13800000001");
        click(mall, R.id.tv_editor);
        assertEquals("删除", text(mall, R.id.tv_jiesuan));
        click(row(mall.findViewById(R.id.rvShop), 1).findViewById(R.id.spc_cb_shopnames));
        click(mall, R.id.tv_jiesuan);
        assertEquals("删除成功", toast());
        assertEquals(0, inCart(1001, 110414));
        assertEquals(2, ((RecyclerView) mall.findViewById(R.id.rvShop)).getAdapter().getItemCount());
        assertEquals("结算", text(mall, R.id.tv_jiesuan));
    }

    /** C4 and P1 from the cart: one shop's selection is settled and confirmed, on to the payment modes. */
    @Test
    public void checksOutOneShop() {
        MainActivity mall = cart("13800000001");
        click(sku(mall, 0, 0, 0).findViewById(R.id.spc_cb_goods));
        click(mall, R.id.tv_jiesuan);
        CartBuyDetailsActivity confirm = next(CartBuyDetailsActivity.class);
        assertEquals("兰坪大宗贸易有限公司", text(confirm, R.id.tv_good_shopname));
        assertEquals("张三 13800000001", text(confirm, R.id.tv_buy_userinfo));
        assertEquals("云南省-怒江州-兰坪县金顶镇建设路8号", text(confirm, R.id.tv_buy_address));
        View goods = row(confirm.findViewById(R.id.rv_buy_list), 0);
        assertEquals("优质动力煤 5500大卡", text(goods, R.id.tv_bug_goods_title));
        assertEquals("x2", text(row(goods.findViewById(R.id.rv_bug_goods), 0), R.id.tv_buy_goods_num));
        assertEquals("1700.00", text(confirm.findViewById(android.R.id.content), R.id.tv_buy_money));

        click(confirm, R.id.tv_buy_jiesuan);
        OrdeParam order = (OrdeParam) passed(started(PaymentTypeActivity.class));
        assertEquals(1700, order.getPrice().intValue());
        assertEquals(130101, order.getReceiveId());
        assertEquals(2, order.getCategory());
        assertEquals(List.of("110301"), order.getProductList());
        assertEquals("0886-3210001", order.getTelPone());
        assertEquals(List.of(1, 3, 4, 6), order.getEnablePaymentMode());
    }

    /** The stepper keeps to the minimum batch and the stock (unless overselling is allowed). */
    @Test
    public void quantitiesKeepToBatchAndStock() {
        MainActivity mall = cart("13800000001");
        View coal = sku(mall, 0, 0, 0);
        assertEquals("2件起批", text(coal, R.id.spc_tv_qipiliang));
        assertFalse(coal.findViewById(R.id.btn_reduce).isClickable());
        View corn = sku(mall, 0, 2, 0);
        click(corn.findViewById(R.id.btn_add));
        assertFalse(corn.findViewById(R.id.btn_add).isClickable());
        waitUntil("the stock", () -> inCart(1001, 110412) == 100);
        View toilet = sku(mall, 2, 0, 0);
        assertEquals("库存：50 60件起批", text(toilet, R.id.spc_tv_kucun) + " " + text(toilet, R.id.spc_tv_qipiliang));
        assertFalse(toilet.findViewById(R.id.btn_add).isClickable());
        assertEquals("允许超卖", text(sku(mall, 2, 1, 0), R.id.spc_tv_kucun));

        click(toilet.findViewById(R.id.spc_cb_goods));
        click(mall, R.id.tv_jiesuan);
        assertEquals("库存不足", toast());
    }

    /** Checkout takes one shop's goods, at least one, and a verified enterprise. */
    @Test
    public void checkoutNeedsOneShopAndAVerifiedEnterprise() {
        MainActivity mall = cart("13800000001");
        click(mall, R.id.tv_jiesuan);
        assertEquals("请选择商品!", toast());
        click(row(mall.findViewById(R.id.rvShop), 0).findViewById(R.id.spc_cb_shopnames));
        click(row(mall.findViewById(R.id.rvShop), 1).findViewById(R.id.spc_cb_shopnames));
        click(mall, R.id.tv_jiesuan);
        assertEquals("暂时不支持多商家下单!", toast());

        MainActivity other = cart("13800000002");
        click(row(other.findViewById(R.id.rvShop), 0).findViewById(R.id.spc_cb_shopnames));
        click(other, R.id.tv_jiesuan);
        started(IdentityAuthResultActivity.class);
    }

    /** The older cart pages, opened: quantities by plus and minus, a selection checked out; products toggled. */
    @Test
    public void olderCartPagesWorkWhenOpened() {
        MainActivity mall = cart("13800000001");
        Fragment page = new CartFragment();
        mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, page).commitNow();
        settle();
        View coal = row(row(page.getView().findViewById(R.id.rvShop), 0).findViewById(R.id.rv_cart_goods), 0);
        click(coal.findViewById(R.id.iv_item_cart_add));
        waitUntil("the new number", () -> inCart(1001, 110401) == 3);
        click(coal.findViewById(R.id.spc_cb_shops));
        assertEquals("共3件，不含运费", text(page.getView(), R.id.tv_active));
        click(page.getView().findViewById(R.id.tv_jiesuan));
        CartBuyDetailsActivity confirm = next(CartBuyDetailsActivity.class);
        assertEquals("2550.00", text(confirm.findViewById(android.R.id.content), R.id.tv_buy_money));

        Fragment old = new CartOldFragment();
        mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, old).commitNow();
        settle();
        click(row(old.getView().findViewById(R.id.rvShop), 1).findViewById(R.id.spc_cb_shops));
        View rice = row(old.getView().findViewById(R.id.rvShop), 1);
        assertTrue(((CheckBox) row(rice.findViewById(R.id.rvGoods), 1).findViewById(R.id.spc_cb_goods)).isChecked());
    }
}
