/*
 * Walks orders from confirmation through payment and cancellation. buyNow builds the goods entity
 * from JSON and opens the confirmation screen the way goods detail does, pay goes on to the
 * payment modes, and unpaid opens a stored order. Each step forward is taken with next, and
 * results are checked on screen and in the store's orders, customers and creditBills rows, where a
 * customer row holds a shop's account-period quota and the amount used. COAL, two units at 850,
 * gives the 1700 total most tests expect.
 */
package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.cart.GoodsBuySuccessRequest;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CPayActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuySuccessNewActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.PaymentApplyActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.PaymentTypeActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCancelActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderCloseActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsNewActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderSettlementNewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Confirming, paying and cancelling an order: the payment modes, the account period, the unpaid order. */
public class CheckoutTest extends CartCase {
    private static final String COAL = "{skuId: 110401, price: 850, allTotal: 2}";

    /** Buy now as goods detail opens it. */
    private GoodsBuyDetailsActivity buyNow(String phone, int shopId, String skus) {
        signIn(phone);
        // Gson reads the unquoted names and single quotes here; shopProducts is given as an empty
        // object rather than left out.
        GoodsDetailsEntity goods = new Gson().fromJson("{shopId: " + shopId + ", productName: '工装套装', shopProducts: {},"
                + " skuList: [" + skus + "]}", GoodsDetailsEntity.class);
        return open(GoodsBuyDetailsActivity.class, opened(GoodsBuyDetailsActivity.class, goods));
    }

    private PaymentTypeActivity pay(int shopId, String skus) {
        // Always buys as the first user.
        click(buyNow("13800000001", shopId, skus), R.id.tv_buy_jiesuan);
        return next(PaymentTypeActivity.class);
    }

    /** Submits the mode chosen (the account period asks 是否确认付款 first). */
    private static void submit(PaymentTypeActivity pay, Boolean confirm) {
        click(pay, R.id.btn_buy);
        // A null confirm means the chosen mode shows no confirmation dialog.
        if (confirm != null) {
            answer(confirm);
        }
        later(1);
    }

    private static JsonObject customer(long shopId) {
        return store().find("customers", "shopId", shopId);
    }

    private static JsonObject order(long orderId) {
        return store().find("orders", "orderId", orderId);
    }

    /** An unpaid order, as the order lists open it. */
    private OrderSettlementActivity unpaid(int orderId) {
        signIn("13800000001");
        return open(OrderSettlementActivity.class, opened(OrderSettlementActivity.class, orderId));
    }

    /** Buying now: the total and the default address; without one, the address list. */
    @Test
    public void confirmsABuyNowOrderAndAsksForAnAddress() {
        GoodsBuyDetailsActivity confirm = buyNow("13800000001", 110103,
                "{skuId: 110420, price: 159, skuValue: 'L', allTotal: 2}, {skuId: 110421, price: 169, skuValue: 'XL', allTotal: 1}");
        assertEquals("工装套装 张三 13800000001", texts(confirm, R.id.tv_bug_goods_title, R.id.tv_buy_userinfo));
        // Two L at 159 and one XL at 169: 318 + 169 = 487.00.
        assertEquals("487.00", amount(confirm, R.id.tv_buy_money));

        // This user has no default address. Checkout is refused, and tapping the address row asks
        // for one first and then opens the address list with the id passed on.
        GoodsBuyDetailsActivity none = buyNow("13800100003", 110101, COAL);
        assertEquals("暂无默认地址！", texts(none, R.id.tv_buy_address));
        click(none, R.id.tv_buy_jiesuan);
        assertEquals("请选择收货地址！", toast());
        click(none, R.id.rlt_address);
        assertEquals("您还没有填写收货地址，请先填写收货地址!", alert());
        answer(true);
        assertEquals("100001", passed(started(AddressListActivity.class)));
    }

    /** Buy now with the address goods detail passes on is settled too, so the shop's modes show. */
    @Test
    public void settlesABuyNowOrderWithItsAddress() {
        signIn("13800000001");
        // With an address passed in, checkout goes through and the payment screen shows the
        // transfer row.
        GoodsDetailsEntity goods = new Gson().fromJson("{shopId: 110101, shopProducts: {}, skuList: [" + COAL + "],"
                + " addressInfo: {receiveId: 130101}}", GoodsDetailsEntity.class);
        click(open(GoodsBuyDetailsActivity.class, opened(GoodsBuyDetailsActivity.class, goods)), R.id.tv_buy_jiesuan);
        assertTrue(next(PaymentTypeActivity.class).findViewById(R.id.rlt_payment_type_large_amount).isShown());
    }

    /** An account-period order, confirmed, is placed against the quota and billed on the credit. */
    @Test
    public void placesAnOrderOnTheAccountPeriod() {
        PaymentTypeActivity pay = pay(110101, COAL);
        // The quota shown for this shop is 10000.
        assertEquals("10000", texts(pay, R.id.tv_buy_by_stages));
        click(pay, R.id.rlt_payment_type_stages_top);
        submit(pay, true);
        GoodsBuySuccessNewActivity done = next(GoodsBuySuccessNewActivity.class);
        assertEquals("1700.00 账期支付", amount(done, R.id.tv_buy_large_money) + " " + texts(done, R.id.tv_payment_money_type));
        int id = ((GoodsBuySuccessRequest) passed(done.getIntent())).getOrderId();
        // The order is stored with state 2 and price 1700, and the customer's used amount goes
        // from 0 to 1700.
        assertEquals("2 1700 1700", fields(order(id), "state", "price") + " " + fields(customer(110101), "used"));
        // A credit bill for the full 1700 is kept for the order; its orderId is matched as a
        // string.
        assertEquals("200101 1700", fields(store().where("creditBills", "orderId", String.valueOf(id)).get(0), "creditId", "billAmount"));
        click(done, R.id.tv_right);
        assertEquals(id, passed(started(OrderDetailsNewActivity.class)));
    }

    /** Applying for an account period with the shop, then calling the merchant. */
    @Test
    public void appliesForAnAccountPeriodAndCallsTheMerchant() {
        PaymentTypeActivity pay = pay(110103, "{skuId: 110419, price: 59, allTotal: 1}");
        // Shop 110103 has no account period yet.
        assertEquals("申请开通", texts(pay, R.id.btn_by_open));
        click(pay, R.id.btn_by_open);
        // Applying stores the customer with state 0, and the payment screen shows the application
        // as under review.
        assertEquals("0", fields(customer(110103), "state"));
        PaymentApplyActivity apply = next(PaymentApplyActivity.class);
        assertEquals("0871-6530003 （审核中）", passed(apply.getIntent()) + " " + texts(pay, R.id.tv_buy_by_stages_type));

        // The call permission is granted first, so confirming dials at once; the call intent
        // carries the merchant's number as a tel URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(apply, R.id.btn_contact);
        assertEquals("是否拨打电话联系商家？", alert());
        answer(true);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel: 0871-6530003", call.getAction() + " " + call.getData());
    }

    /** A transfer shows the shop's account and the code to copy; back leads to the order. */
    @Test
    public void showsTheBankTransferInstructions() {
        PaymentTypeActivity pay = pay(110101, COAL);
        click(pay, R.id.rlt_payment_type_large_amount);
        submit(pay, null);
        GoodsBuyLargeAmountActivity transfer = next(GoodsBuyLargeAmountActivity.class);
        int id = ((OrdersRequest) passed(transfer.getIntent())).getOrderId();
        // The expected code and payee name come from the stored order, since both are set when the
        // order is placed.
        assertEquals(fields(order(id), "transferCode", "shopName") + " 中国工商银行兰坪县支行 1700.00",
                texts(transfer, R.id.tv_buy_collection_code, R.id.tv_buy_collection_name, R.id.tv_buy_collection_bank)
                        + " " + amount(transfer, R.id.tv_buy_large_money));
        click(transfer, R.id.tv_buy_collection_num_copy);
        assertEquals("6222020000000110101", clipboard());
        click(transfer, R.id.iv_left);
        // Going back opens the settlement screen for the same order.
        assertEquals(id, passed(started(OrderSettlementActivity.class)));
    }

    /** An unpaid order counts down; 去付款 hands it to WeChat pay; it stays unpaid. */
    @Test
    public void paysAnUnpaidOrder() {
        PaymentTypeActivity pay = pay(110101, COAL);
        click(pay, R.id.rlt_payment_type_stages_top);
        // Declining the confirmation still places the order, but unpaid, so the settlement screen
        // opens with it.
        submit(pay, false);
        OrderSettlementNewActivity unpaid = next(OrderSettlementNewActivity.class);
        int id = (Integer) passed(unpaid.getIntent());
        // An order has a day to be paid; one just placed has 23 full hours left.
        assertEquals("¥1700.00 账期支付 23", texts(unpaid, R.id.tv_order_result_money, R.id.tv_order_tpye, R.id.tv_buy_hours));
        click(unpaid, R.id.tv_order_copy);
        assertEquals(fields(order(id), "orderFormid"), clipboard());

        click(unpaid, R.id.tv_order_add);
        assertEquals("待付款金额：¥ 1700.00", alert());
        answer(true);
        assertEquals("1700.00", amount(next(GoodsBuySuccessActivity.class), R.id.tv_buy_large_money));
        // Paying sets the order's state to 1, and the quota used stays at 0.
        assertEquals("1 0", fields(order(id), "state") + " " + fields(customer(110101), "used"));
    }

    /** The time left to pay goes down as time passes: 1 minute 7 seconds left soon shows 0 minutes. */
    @Test
    public void theTimeLeftToPayCountsDown() {
        signIn("13800000001");
        // Backdating the creation by a day less 67 seconds leaves 67 seconds to pay: 0 days, 00
        // hours, 01 minute. Once fewer than 60 seconds remain, the minutes read 00.
        order(130503).addProperty("createTime", LocalDateTime.now().minusDays(1).plusSeconds(67)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        OrderSettlementNewActivity unpaid = open(OrderSettlementNewActivity.class, opened(OrderSettlementNewActivity.class, 130503));
        assertEquals("0 00 01", texts(unpaid, R.id.tv_buy_days, R.id.tv_buy_hours, R.id.tv_buy_minutes));
        waitUntil("a minute less", () -> "0 00 00".equals(texts(unpaid, R.id.tv_buy_days, R.id.tv_buy_hours, R.id.tv_buy_minutes)));
    }

    /** A retail order is paid in its web page, whose bridge opens the WeChat pay mini program. */
    @Test
    public void paysARetailOrderInItsPage() {
        BaseApp.getInstance().initSDK();
        click(unpaid(130501), R.id.tv_order_add);
        ViewGroup root = (ViewGroup) ((ViewGroup) next(B2CPayActivity.class).findViewById(android.R.id.content)).getChildAt(0);
        // The web view sits two levels below the first child of the content view.
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must carry the order id and its price of 68; the bridge registered as
        // android is then called directly, the way the page would call it.
        assertTrue(url, url.startsWith("https://mall.example/#/pages/order/pay?") && url.contains("&orderId=130501&orderPrice=68&"));
        ((B2CPayActivity.JsInterface) shadowOf(web).getJavascriptInterface("android")).jumpJKMallPay("130501", "68");
        assertEquals("即将为您跳转支付微信小程序，同意请点击“确定”。", alert());
        answer(true);
        assertEquals("1", fields(order(130501), "state"));
    }

    /** The retail pay page opened with no order (as after a login) shows the order list. */
    @Test
    public void retailPayPageWithoutAnOrderShowsTheOrderList() {
        signIn("13800000001");
        // No extras are passed, so there is no order id.
        B2CPayActivity page = open(B2CPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), B2CPayActivity.class));
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf((WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://mall.example/#/pages/order/orderList?"));
    }

    /** An unpaid order is cancelled with a reason (the last one typed), then shown closed. */
    @Test
    public void cancelsAnUnpaidOrderWithAReason() {
        click(unpaid(130502), R.id.tv_again_cancel_receiving);
        OrderCancelActivity cancel = next(OrderCancelActivity.class);
        // Submitting with no reason, then with reason row 3 chosen but no text, gives a different
        // toast each time; row 3 needs typed text.
        click(cancel, R.id.btn_order_cancel);
        assertEquals("请选择取消订单的原因！", toast());
        click(row(cancel.findViewById(R.id.rv_order_cancel), 3).findViewById(R.id.tv_order_title));
        click(cancel, R.id.btn_order_cancel);
        assertEquals("请输入取消订单的原因！", toast());
        type(cancel, R.id.et_input_content, "重复下单");
        click(cancel, R.id.btn_order_cancel);
        answer(true);
        assertEquals("订单已取消", toast());
        assertEquals(130502, passed(started(OrderCloseActivity.class)));
        // State 5, the typed text as the reason, and the dictionary id of the chosen row.
        assertEquals("5 重复下单 130204", fields(order(130502), "state", "cancelReason", "cancelReasonDict"));
    }

    /** Each payment mode's branch, at submit and on an unpaid order's 去付款. */
    @Test
    public void eachPaymentModeTakesItsBranch() {
        PaymentTypeActivity pay = pay(110101, COAL);
        // The number of orders before submitting, to show that the refused mode places none.
        int orders = store().list("orders").size();
        // No mode is chosen yet, so the default online mode is refused.
        click(pay, R.id.btn_buy);
        assertEquals("暂不支持在线支付！", alert());
        answer(true);
        assertEquals(orders, store().list("orders").size());
        click(pay, R.id.rlt_payment_pay_icbc);
        submit(pay, null);
        assertEquals("对公支付请到PC端使用企业网银完成！", alert());
        answer(true);
        // The corporate mode still places the order, stored with payment mode 6, and opens it
        // unpaid.
        assertEquals("6", fields(order((Integer) passed(next(OrderSettlementNewActivity.class).getIntent())), "paymentMode"));

        // Unpaid order 130502 goes to the transfer screen with type 2; 130503 shows the corporate
        // notice, this time without the closing mark used at submit.
        click(unpaid(130502), R.id.tv_order_add);
        assertEquals(2, ((OrdersRequest) passed(started(GoodsBuyLargeAmountActivity.class))).getType());
        click(unpaid(130503), R.id.tv_order_add);
        assertEquals("对公支付请到PC端使用企业网银完成", alert());
    }

    /** The account period takes an order only within the quota left. */
    @Test
    public void accountPeriodNeedsEnoughQuota() {
        // One unit at 380 at a shop whose quota falls short: online pay is hidden, the row reads
        // quota too low, and submitting leaves used at 0.
        PaymentTypeActivity pay = pay(110102, "{skuId: 110414, price: 380, allTotal: 1}");
        assertFalse(pay.findViewById(R.id.rlt_payment_type_online).isShown());
        assertEquals("（额度不足） 联系商家", texts(pay, R.id.tv_buy_by_stages_type, R.id.btn_by_open));
        submit(pay, true);
        assertEquals("账期额度不足", toast());
        assertEquals("0", fields(customer(110102), "used"));
    }
}
