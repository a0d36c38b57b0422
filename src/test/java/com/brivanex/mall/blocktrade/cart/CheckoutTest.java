package com.brivanex.mall.blocktrade.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Confirming, paying and cancelling an order: the payment modes, the account period, the unpaid order. */
public class CheckoutTest extends CartCase {
    private static final String COAL = "{skuId: 110401, price: 850, allTotal: 2}";

    /** What goods detail hands to buy now: the shop and the SKUs with the numbers picked. */
    private static GoodsDetailsEntity goods(int shopId, String skus) {
        return new Gson().fromJson("{shopId: " + shopId + ", productName: '东北大米', shopProducts: {shopName: '兰坪大宗贸易有限公司'},"
                + " skuList: [" + skus + "]}", GoodsDetailsEntity.class);
    }

    private GoodsBuyDetailsActivity buyNow(String phone, int shopId, String skus) {
        signIn(phone);
        return open(GoodsBuyDetailsActivity.class, opened(GoodsBuyDetailsActivity.class, goods(shopId, skus)));
    }

    /** Buy now, confirmed, on to the payment modes. */
    private PaymentTypeActivity pay(int shopId, String skus) {
        click(buyNow("13800000001", shopId, skus), R.id.tv_buy_jiesuan);
        return next(PaymentTypeActivity.class);
    }

    private static JsonObject customer(long shopId) {
        return store().find("customers", "shopId", shopId);
    }

    private static int orderOf(android.app.Activity screen) {
        Object extra = passed(screen.getIntent());
        return extra instanceof Integer ? (Integer) extra : extra instanceof OrdersRequest ? ((OrdersRequest) extra).getOrderId()
                : ((GoodsBuySuccessRequest) extra).getOrderId();
    }

    /** P1 by buy now: the SKUs picked, their total and the default address; without one, the address list. */
    @Test
    public void confirmsABuyNowOrderAndAsksForAnAddress() {
        GoodsBuyDetailsActivity confirm = buyNow("13800000001", 110101,
                "{skuId: 110405, price: 260, skuValue: '50kg', allTotal: 2}, {skuId: 110406, price: 135, skuValue: '25kg', allTotal: 1}");
        assertEquals("东北大米", text(confirm, R.id.tv_bug_goods_title));
        assertEquals("兰坪大宗贸易有限公司", text(confirm, R.id.tv_good_shopname));
        assertEquals("张三 13800000001", text(confirm, R.id.tv_buy_userinfo));
        View small = row(confirm.findViewById(R.id.rv_buy_list), 1);
        assertEquals("25kg x1 135.00", text(small, R.id.tv_buy_goods_type_value) + " " + text(small, R.id.tv_buy_goods_num)
                + " " + text(small, R.id.tv_buy_goods_money));
        assertEquals("共3件，", ((RelativeSizeTextView) confirm.findViewById(R.id.tv_buy_num)).getStartText());
        assertEquals("655.00", text(confirm.findViewById(android.R.id.content), R.id.tv_buy_money));

        GoodsBuyDetailsActivity none = buyNow("13800100003", 110101, COAL);
        assertEquals("暂无默认地址！", text(none, R.id.tv_buy_address));
        click(none, R.id.tv_buy_jiesuan);
        assertEquals("请选择收货地址！", toast());
        click(none, R.id.rlt_address);
        assertEquals("您还没有填写收货地址，请先填写收货地址!", alert());
        answer(true);
        assertEquals("100001", passed(started(AddressListActivity.class)));
    }

    /** P2 and P5: an account-period order, confirmed, is placed against the quota; the result shows it. */
    @Test
    public void placesAnOrderOnTheAccountPeriod() {
        PaymentTypeActivity pay = pay(110101, COAL);
        for (int row : new int[]{R.id.rlt_payment_type_online, R.id.rlt_payment_type_large_amount, R.id.rlt_payment_pay_icbc}) {
            assertTrue(pay.findViewById(row).isShown());
        }
        assertEquals("10000", text(pay, R.id.tv_buy_by_stages));
        click(pay, R.id.rlt_payment_type_stages_top);
        click(pay, R.id.btn_buy);
        assertEquals("是否确认付款？", alert());
        answer(true);
        later(1);

        GoodsBuySuccessNewActivity done = next(GoodsBuySuccessNewActivity.class);
        assertEquals("1700.00 账期支付", text(done.findViewById(android.R.id.content), R.id.tv_buy_large_money) + " "
                + text(done, R.id.tv_payment_money_type));
        JsonObject order = order(orderOf(done));
        assertEquals(2, num(order, "state"));
        assertEquals(1700, num(order, "price"));
        assertEquals(1700, num(customer(110101), "used"));
        click(done, R.id.tv_right);
        assertEquals(orderOf(done), passed(started(OrderDetailsNewActivity.class)));
    }

    /** P3: applying for an account period with the shop, then calling the merchant. */
    @Test
    public void appliesForAnAccountPeriodAndCallsTheMerchant() {
        PaymentTypeActivity pay = pay(110103, "{skuId: 110419, price: 59, allTotal: 1}");
        assertEquals("申请开通", text(pay, R.id.btn_by_open));
        click(pay, R.id.btn_by_open);
        assertEquals(0, num(customer(110103), "state"));
        PaymentApplyActivity apply = next(PaymentApplyActivity.class);
        assertEquals("0871-6530003", passed(apply.getIntent()));
        assertEquals("（审核中）", text(pay, R.id.tv_buy_by_stages_type));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(apply, R.id.btn_contact);
        assertEquals("是否拨打电话联系商家？", alert());
        answer(true);
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 0871-6530003", call.getData().toString());
    }

    /** P4 and P9: a transfer order shows the shop's account and its code to copy; back leads to the unpaid order. */
    @Test
    public void showsTheBankTransferInstructions() {
        PaymentTypeActivity pay = pay(110101, COAL);
        click(pay, R.id.rlt_payment_type_large_amount);
        click(pay, R.id.btn_buy);
        later(1);
        GoodsBuyLargeAmountActivity transfer = next(GoodsBuyLargeAmountActivity.class);
        int id = orderOf(transfer);
        assertEquals(Store.str(order(id), "transferCode"), text(transfer, R.id.tv_buy_collection_code));
        assertEquals("1700.00", text(transfer.findViewById(android.R.id.content), R.id.tv_buy_large_money));
        assertEquals("兰坪大宗贸易有限公司 中国工商银行兰坪县支行", text(transfer, R.id.tv_buy_collection_name) + " "
                + text(transfer, R.id.tv_buy_collection_bank));
        click(transfer, R.id.tv_buy_collection_num_copy);
        assertEquals("6222020000000110101", clipboard());
        assertEquals(3, num(order(id), "paymentMode"));
        click(transfer, R.id.iv_left);
        assertEquals(id, passed(started(OrderSettlementActivity.class)));
    }

    /** P6, P5 and P9: an order left unpaid counts down; 去付款 hands it to WeChat pay, and it stays unpaid. */
    @Test
    public void paysAnUnpaidOrder() {
        PaymentTypeActivity pay = pay(110101, COAL);
        click(pay, R.id.rlt_payment_type_stages_top);
        click(pay, R.id.btn_buy);
        answer(false);
        later(1);
        OrderSettlementNewActivity unpaid = next(OrderSettlementNewActivity.class);
        int id = orderOf(unpaid);
        assertEquals("¥1700.00 账期支付", text(unpaid, R.id.tv_order_result_money) + " " + text(unpaid, R.id.tv_order_tpye));
        assertEquals("23", text(unpaid, R.id.tv_buy_hours));
        click(unpaid, R.id.tv_order_copy);
        assertEquals(Store.str(order(id), "orderFormid"), clipboard());

        click(unpaid, R.id.tv_order_add);
        assertEquals("待付款金额：¥ 1700.00", alert());
        answer(true);
        GoodsBuySuccessActivity result = next(GoodsBuySuccessActivity.class);
        assertEquals("1700.00", text(result.findViewById(android.R.id.content), R.id.tv_buy_large_money));
        assertEquals(1, num(order(id), "state"));
        assertEquals(0, num(customer(110101), "used"));
    }

    /** P7: a retail order is paid in its web page, whose bridge hands it to the WeChat pay mini program. */
    @Test
    public void paysARetailOrderInItsPage() {
        BaseApp.getInstance().initSDK();
        signIn("13800000001");
        click(open(OrderSettlementActivity.class, opened(OrderSettlementActivity.class, 130501)), R.id.tv_order_add);
        B2CPayActivity page = next(B2CPayActivity.class);
        WebView web = webView(page.findViewById(android.R.id.content));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://mall.example/#/pages/order/pay?") && url.contains("&orderId=130501&orderPrice=68&"));
        ((B2CPayActivity.JsInterface) shadowOf(web).getJavascriptInterface("android")).jumpJKMallPay("130501", "68");
        settle();
        assertEquals("即将为您跳转支付微信小程序，同意请点击“确定”。", alert());
        answer(true);
        assertEquals(1, num(order(130501), "state"));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** P8: an unpaid order is cancelled with a reason (the last one typed), then shown closed. */
    @Test
    public void cancelsAnUnpaidOrderWithAReason() {
        signIn("13800000001");
        click(open(OrderSettlementActivity.class, opened(OrderSettlementActivity.class, 130502)), R.id.tv_again_cancel_receiving);
        OrderCancelActivity cancel = next(OrderCancelActivity.class);
        RecyclerView reasons = cancel.findViewById(R.id.rv_order_cancel);
        assertEquals(4, reasons.getAdapter().getItemCount());
        click(cancel, R.id.btn_order_cancel);
        assertEquals("请选择取消订单的原因！", toast());
        click(row(reasons, 3).findViewById(R.id.tv_order_title));
        click(cancel, R.id.btn_order_cancel);
        assertEquals("请输入取消订单的原因！", toast());
        type(cancel, R.id.et_input_content, "重复下单");
        click(cancel, R.id.btn_order_cancel);
        answer(true);
        assertEquals("订单已取消", toast());
        assertEquals(130502, passed(started(OrderCloseActivity.class)));
        JsonObject order = order(130502);
        assertEquals("5 重复下单 130204", num(order, "state") + " " + Store.str(order, "cancelReason") + " "
                + num(order, "cancelReasonDict"));
    }

    /** Each payment mode's branch, at submit and on an unpaid order's 去付款. */
    @Test
    public void eachPaymentModeTakesItsBranch() {
        PaymentTypeActivity pay = pay(110101, COAL);
        click(pay, R.id.btn_buy);
        assertEquals("暂不支持在线支付！", alert());
        answer(true);
        assertEquals(3, store().list("orders").size());
        click(pay, R.id.rlt_payment_pay_icbc);
        click(pay, R.id.btn_buy);
        later(1);
        assertEquals("对公支付请到PC端使用企业网银完成！", alert());
        answer(true);
        assertEquals(6, num(order(orderOf(next(OrderSettlementNewActivity.class))), "paymentMode"));

        click(open(OrderSettlementActivity.class, opened(OrderSettlementActivity.class, 130502)), R.id.tv_order_add);
        assertEquals(2, ((OrdersRequest) passed(started(GoodsBuyLargeAmountActivity.class))).getType());
        click(open(OrderSettlementActivity.class, opened(OrderSettlementActivity.class, 130503)), R.id.tv_order_add);
        assertEquals("对公支付请到PC端使用企业网银完成", alert());
    }

    /** The account period takes an order only within the quota left; the merchant is the way to more. */
    @Test
    public void accountPeriodNeedsEnoughQuota() {
        PaymentTypeActivity pay = pay(110102, "{skuId: 110414, price: 380, allTotal: 1}");
        assertFalse(pay.findViewById(R.id.rlt_payment_type_online).isShown());
        assertEquals("（额度不足） 联系商家", text(pay, R.id.tv_buy_by_stages_type) + " " + text(pay, R.id.btn_by_open));
        click(pay, R.id.btn_buy);
        answer(true);
        later(1);
        assertEquals("账期额度不足", toast());
        assertEquals(0, num(customer(110102), "used"));
        click(pay, R.id.btn_by_open);
        assertEquals("0872-2120002", passed(started(PaymentApplyActivity.class)));
    }
}
