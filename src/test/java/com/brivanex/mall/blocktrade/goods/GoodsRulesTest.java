/*
 * Drives the goods detail screens through their refusals. Quantities typed into the purchase-list
 * sheet are checked against the minimum order and the stock. The service SKU sheet asks in turn
 * for a SKU, a service price and a start time. Signed-out users are sent to login and an
 * unverified one to verification.
 */
package com.brivanex.mall.blocktrade.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;

import org.junit.Test;

/** What goods detail rests on: minimum order and stock, the SKU choice, the login and verification gates. */
public class GoodsRulesTest extends GoodsCase {

    /** The purchase-list sheet, its first SKU's quantity typed in and confirmed. */
    static View order(GoodsDetailsActivity detail, String quantity) {
        click(detail, R.id.tv_good_detail_shop_cart);
        View sheet = sheet(detail, "choicePatternDialogKt");
        ((EditText) ((ViewGroup) sheet.findViewById(R.id.listContainer)).getChildAt(0).findViewById(R.id.et_stepper)).setText(quantity);
        click(sheet, R.id.btn_good_detail_select_1);
        // The sheet is returned so a refused try can be closed before the next order opens it
        // again.
        return sheet;
    }

    @Test
    public void minimumOrderAndStockHoldOnThePurchaseList() {
        GoodsDetailsActivity detail = GoodsDetailTest.rice();
        // 0 is refused as below one item, and 5 as below the batch minimum.
        click(order(detail, "0"), R.id.iv_details_close);
        assertEquals("最少一件起购！", toast());
        click(order(detail, "5"), R.id.iv_details_close);
        assertEquals("您选购的商品未满足起批量！", toast());
        detail = goods(GoodsDetailsActivity.class, 110102, 110315, 110416);
        order(detail, "5000");
        // Asking for 5000 leaves 80 of 110416 in the cart, and one more item is then refused with
        // the stock message.
        assertEquals(80, inCart(110416));
        order(detail, "1");
        assertEquals("库存不足", toast());
        View sheet = GoodsDetailTest.sheet(GoodsDetailTest.rice(), R.id.tv_good_detail_shop_cart, 0, 1);
        ((EditText) ((ViewGroup) sheet.findViewById(R.id.listContainer)).getChildAt(1).findViewById(R.id.et_stepper)).setText("900");
        click(sheet, R.id.btn_good_detail_select_1);
        assertEquals("库存不足", toast());
        assertEquals("10 10", inCart(110405) + " " + inCart(110406));
    }

    @Test
    public void serviceSkuMustBeChosenWithItsAddOnAndStartTime() {
        GovernmentGoodsDetailsActivity detail = ServiceGoodsTest.service();
        click(detail, R.id.lil_attr);
        View sheet = sheet(detail, "choiceGoodsSkuDialog");
        // The refusals come in this order: with no SKU picked yet the stock message shows, then
        // with a SKU but no price it asks for the service price, then with a price but no date it
        // asks for the start time.
        click(sheet, R.id.btn_good_detail_select_add);
        assertEquals("商品库存不足,不能个加入采购单!", toast());
        click(withText(row(sheet.findViewById(R.id.rv_sku), 0), "次"));
        assertEquals("库存:999 起订量:1", text(sheet, R.id.tv_details_stock) + " " + text(sheet, R.id.tv_details_starting_batch));
        click(sheet, R.id.btn_good_detail_select_add);
        assertEquals("请选择服务价格!", toast());
        // The option's label sits inside its clickable item, so the click goes to the label's
        // parent.
        click((View) withText(sheet.findViewById(R.id.id_flowlayout), "上门服务").getParent());
        click(sheet, R.id.btn_good_detail_select_add);
        assertEquals("请选择商品服务开始时间!", toast());
    }

    @Test
    public void signedOutUsersGoToLoginAndUnverifiedOnesToVerification() {
        GoodsDetailsActivity detail = goods(GoodsDetailsActivity.class, 110305, 110405);
        assertEquals("暂无默认地址！", text(detail, R.id.tv_goods_address));
        // Signed out, collect, cart, buy and list each start the login screen, and so do buy on
        // service goods and collect on a shop.
        for (int button : new int[]{R.id.ll_good_detail_collect, R.id.tv_good_detail_shop_cart, R.id.tv_good_detail_buy, R.id.tv_good_detail_shop}) {
            click(detail, button);
            started(LoginOtherActivity.class);
        }
        click(goods(GovernmentGoodsDetailsActivity.class, 110325, 110427), R.id.tv_good_detail_buy);
        started(LoginOtherActivity.class);
        click(ShopTest.shop(SHOP), R.id.ll_good_detail_collect);
        started(LoginOtherActivity.class);

        signIn("13800000002");
        // Signed in with this account, confirming an order opens the verification result screen,
        // and the other goods' detail finishes as soon as it opens.
        order(goods(GoodsDetailsActivity.class, 110305, 110405), "10");
        started(IdentityAuthResultActivity.class);
        assertTrue(goods(GoodsDetailsActivity.class, 110328, 110430).isFinishing());
    }
}
