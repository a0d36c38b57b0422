/*
 * Walks service goods from detail to a placed order. service() signs in and opens the detail, and
 * pick() fills the SKU sheet step by step. The tests then buy at once or go through the temporary
 * list, the confirm screen and the stored service order. Dates are compared through day(), which
 * matches the strings the sheet writes.
 */
package com.brivanex.mall.blocktrade.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.goods.SkuEntity;
import com.brivanex.mall.blocktrade.mvp.model.order.OrderSettlmentEntity;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.CartServDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.servorder.ServOrderDetailActivity;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Service goods: detail, collecting, the SKU sheet, the temporary list and its order, the merchant. */
public class ServiceGoodsTest extends GoodsCase {
    static final int SERVICE = 110325;

    static GovernmentGoodsDetailsActivity service() {
        // Signing in first means every test here starts from a signed-in detail.
        signIn("13800000001");
        return goods(GovernmentGoodsDetailsActivity.class, SERVICE, 110427);
    }

    /** The SKU sheet with the SKU, the rush add-on, a period from today and the quantity picked. */
    static View pick(GovernmentGoodsDetailsActivity detail, int months, int quantity) {
        click(detail, R.id.tv_good_detail_buy);
        View sheet = sheet(detail, "choiceGoodsSkuDialog");
        // The order of steps is: the 次 option in SKU row 0, then the rush add-on through its
        // clickable parent, then the start date through the date dialog's select button, then the
        // period and quantity steppers.
        click(withText(row(sheet.findViewById(R.id.rv_sku), 0), "次"));
        click((View) withText(sheet.findViewById(R.id.id_flowlayout), "加急办理").getParent());
        click(sheet, R.id.et_start_time);
        click(ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.tv_select));
        plus(sheet.findViewById(R.id.stepper_time), months);
        // The quantity stepper starts at 1, hence quantity - 1 presses. For example, pick(detail,
        // 1, 1) presses none, and the list later shows 1.
        plus(sheet.findViewById(R.id.stepper), quantity - 1);
        return sheet;
    }

    static String day(int months) {
        // LocalDate prints as yyyy-MM-dd, so day(2) is two months from today at midnight, and
        // day(0) is the start the date dialog selects.
        return LocalDate.now().plusMonths(months) + " 00:00:00";
    }

    @Test
    public void showsTheServiceGoods() {
        GovernmentGoodsDetailsActivity detail = service();
        assertEquals("企业资质代办服务 ¥500.00 多种规格可选", text(detail, R.id.tv_goods_title) + " "
                + text(detail, R.id.tv_goods_detail_money) + " " + text(detail, R.id.tv_doods_show_num));
        assertEquals("兰坪大宗贸易有限公司", text(detail, R.id.tv_search_shopname));
    }

    @Test
    public void collectsTheServiceGoods() {
        click(service(), R.id.ll_good_detail_collect);
        assertEquals("已加入收藏", toast());
        assertEquals(1, rows("collects", "productId", SERVICE));
    }

    @Test
    public void picksSkuAddOnPeriodAndQuantityThenBuysNow() {
        click(pick(service(), 2, 2), R.id.btn_good_detail_select);
        @SuppressWarnings("unchecked")
        OrderSettlmentEntity.ShopsDTO shop = ((List<OrderSettlmentEntity.ShopsDTO>) passed(started(CartServDetailsActivity.class))).get(0);
        SkuEntity sku = shop.getSkus().get(0);
        // Two units over two months total 1400, against 700 for one unit over one month in the
        // next test. The period runs from day(0) to day(2).
        assertEquals(1400f, shop.getTotal(), 0);
        assertEquals(day(0) + " " + day(2), sku.getTimeSkuStart() + " " + sku.getTimeSkuEnd());
        assertEquals("加急办理", sku.getExSku().get(0).getValue());
    }

    @Test
    public void settlesTheTemporaryListIntoAServiceOrder() {
        GovernmentGoodsDetailsActivity detail = service();
        click(pick(detail, 1, 1), R.id.btn_good_detail_select_add);
        // The badge on the list button counts the one line added.
        assertEquals("1", text(detail, R.id.tv_good_detail_shop_num));
        click(detail, R.id.tv_good_detail_shop);
        View cart = sheet(detail, "cartDialog");
        assertEquals("共1件，￥ 700.00", text(cart, R.id.tv_details_select_num) + text(cart, R.id.tv_money));
        assertEquals("1", text(cart, R.id.et_stepper));
        click(cart, R.id.tv_jiesuan);

        CartServDetailsActivity confirm = follow(CartServDetailsActivity.class);
        assertEquals("￥ 700.00", text(confirm, R.id.tv_buy_money));
        type(confirm, R.id.et_shop_message, "请尽快办理");
        click(confirm, R.id.tv_buy_jiesuan);
        later(1);
        Intent placed = started(ServOrderDetailActivity.class);
        // The new order is found in the store by the orderId carried in the started screen's
        // request, and it keeps the remark typed and the one-month end date.
        JsonObject order = store().find("servOrders", "orderId", ((OrdersRequest) passed(placed)).getOrderId());
        assertEquals("请尽快办理", order.get("remark").getAsString());
        assertEquals(day(1), order.getAsJsonArray("skus").get(0).getAsJsonObject().get("timeSkuEnd").getAsString());
        // Opening the order detail with that same intent shows the settled 700.
        assertEquals("¥700.00", text(launch(ServOrderDetailActivity.class, placed), R.id.tv_order_goods_money));
    }

    @Test
    public void callsOrCopiesTheMerchant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        GovernmentGoodsDetailsActivity detail = service();
        // On service goods this button opens the merchant contact sheet. CALL_PHONE is granted
        // first, so the phone card dials instead of asking.
        click(detail, R.id.tv_good_detail_shop_cart);
        View merchant = sheet(detail, "goodsBottomCallDialog");
        assertEquals("lpdz-service", text(merchant, R.id.tv_menu_wetch));
        click(merchant, R.id.cv_telphone);
        assertEquals("tel: 13800110125", called());
        click(detail, R.id.tv_good_detail_toshop);
        // The shop button only has to bring up its own contact sheet.
        sheet(detail, "shopBottomCallDialog");
    }
}
