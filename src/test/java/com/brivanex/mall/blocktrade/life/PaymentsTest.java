/*
 * Drives the credit-pay, receipt and service-order screens of a signed-in user through clicks,
 * typing and dialog presses, then checks both the texts those screens show and the rows the store
 * holds afterwards. Most credit tests start from overview(), which signs in, opens the credit
 * overview from the home screen and waits for its totals; receipt tests start from receipt(),
 * which opens one check by id. Later tests press on the rules behind those flows: repayment limits
 * against what is still owed, whole or decimal received quantities, paying a difference only from
 * the balance with the same shop, and filtering bills by due month. Each test signs in and opens
 * its own screens.
 */
package com.brivanex.mall.blocktrade.life;

import static com.brivanex.mall.blocktrade.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.cart.GoodsBuySuccessRequest;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.goods.*;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserProtocolActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.*;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.receipt.*;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.*;
import com.brivanex.mall.blocktrade.view.activity.mine.servorder.*;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.dratetra.mall.common.widgets.DatePickerView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Credit pay, receipts of school orders and service orders, then the rules they rest on:
 * repayments, received quantities, the balance, bill dates.
 */
public class PaymentsTest extends LifeTestCase {
    /**
     * The one alert text shared by the service-order pay button and the detail's buy-again button.
     */
    private static final String PC_ONLY = "对公支付请到PC端使用企业网银完成！";

    /**
     * The 52700 balance is the sum of the three shop cards' balances below, 39600 + 8100 + 5000.
     */
    private static CreditPayActivity overview() {
        signIn("13800000001");
        CreditPayActivity pay = fromHome(CreditPayActivity.class, lil_my, tv_me_zhangqi_going);
        shows("65000 52700", () -> texts(pay, tv_credit_amount, tv_balance_amount));
        return pay;
    }

    /** A view of the card of the overview's index-th shop. */
    private static View card(CreditPayActivity pay, int index, int id) {
        // Rows of listContainer are the shop cards in the order the overview lists them, so index
        // 0 is the first shop.
        return row(pay.findViewById(listContainer), index).findViewById(id);
    }

    /**
     * Takes the first attached fragment of the tab's class; findFirst().get() throws
     * NoSuchElementException if no fragment of that class is attached yet.
     */
    private static View list(FragmentActivity screen, Class<? extends Fragment> tab) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).findFirst().get().getView().findViewById(recyclerView);
    }

    /**
     * Waits until the detail shows the check number "SH" plus the id, so the assertions that
     * follow see loaded data.
     */
    private static ReceiptDetailActivity receipt(long checkId) {
        signIn("13800000001");
        ReceiptDetailActivity detail = launch(ReceiptDetailActivity.class, opened(ReceiptDetailActivity.class, checkId));
        shows("收货编码：SH" + checkId, () -> text(detail, tv_receipt_num_value));
        return detail;
    }

    @Test
    public void creditOverviewShowsTotalsCardsPerShopAndTheAgreement() {
        CreditPayActivity pay = overview();
        // The disabled shop's row has a status cell that the others leave hidden or unset, which
        // is why it has four cells after the name.
        assertEquals(List.of("兰坪大宗贸易有限公司 10400 5200 39600", "云岭肉业 1900 0 8100", "平台自营 已禁用 0 0 5000"),
                rows(pay.findViewById(listContainer), tv_shop_name, tv_status, tv_repay, tv_overdue, tv_balance));
        // The repay button of the disabled shop, the third card, must not take clicks.
        assertFalse(card(pay, 2, btn_repay).isClickable());
        click(card(pay, 1, btn_bill_detail));
        // The bill-detail screen gets the card's position in the list as its "index" extra.
        assertEquals(1, started(CreditPayBillDetailActivity.class).getIntExtra("index", -1));
        click(card(pay, 0, btn_protocol));
        assertEquals(12, started(UserProtocolActivity.class).getIntExtra("IntentUtil", 0));
    }

    @Test
    public void billsRepaymentsAndGoodsOfAShopOpenTheOrderAndTheGoods() {
        // Opening the first shop's bills; the tests below reuse this path to reach the bill,
        // repayment and goods tabs.
        click(card(overview(), 0, lil_bill_detail));
        CreditPayBillDetailActivity detail = follow(CreditPayBillDetailActivity.class);
        View bills = list(detail, CreditPayBillDetailListFragment.class);
        shows(List.of("东北大米 -5200 待还款 未到期", "螺纹钢 HRB400 -8200 待还款 已逾期", "优质动力煤 5500大卡 -8500 已还款 已还清"),
                () -> rows(bills, tv_bill_order_name, tv_bill_order_price, tv_repay_state, tv_bill_order_status));
        // The expense total is the sum of the three bills: 5200 + 8200 + 8500 = 21900.
        assertEquals("支出：21900　共3笔", text(detail, tv_statistics));
        click(row(bills, 1));
        // The second bill row opens its order by the order id.
        assertEquals(200402, started(OrderDetailsActivity.class).getSerializableExtra("IntentUtil"));

        click(tab(detail.findViewById(pagerIndicator), "还款明细"));
        // Repayment times are relative to today, so the expected rows are built from
        // LocalDate.now().
        shows(List.of("+3000 " + LocalDate.now().minusDays(30), "+8500 " + LocalDate.now().minusDays(76)),
                () -> rows(list(detail, CreditPayBillRepayListFragment.class), tv_repay_money, tv_repay_time));
        click(tab(detail.findViewById(pagerIndicator), "已授权商品"));
        View goods = list(detail, CreditPayBillGoodsListFragment.class);
        // Only the second goods row is checked, the one clicked below.
        shows("螺纹钢 HRB400 还款账期：30天 已授权", () -> rows(goods, tv_goods_name, tv_goods_bill_count, tv_goods_credit_status).get(1));
        click(row(goods, 1));
        HomeDataEntity opened = (HomeDataEntity) started(GoodsDetailsActivity.class).getSerializableExtra("IntentUtil");
        assertEquals("110101 110303 110403", opened.getShopId() + " " + opened.getProductId() + " " + opened.getSkuId());
    }

    @Test
    public void repaymentsOfAShopShowTheirTotalAndCount() {
        click(card(overview(), 0, lil_bill_detail));
        CreditPayBillDetailActivity detail = follow(CreditPayBillDetailActivity.class);
        click(tab(detail.findViewById(pagerIndicator), "还款明细"));
        View repayments = (View) list(detail, CreditPayBillRepayListFragment.class).getParent();
        shows("还入：11500　共2笔", () -> ((TextView) repayments.findViewById(tv_statistics)).getText().toString());
    }

    @Test
    public void repayAnAmountThatWaitsForTheShop() {
        click(card(overview(), 0, btn_repay));
        CreditPayRepayActivity repay = follow(CreditPayRepayActivity.class);
        assertEquals("兰坪大宗贸易有限公司 10400 5200", texts(repay, tv_shop_name, tv_repay, tv_overdue));
        type(repay, et_repay, "400.5");
        click(repay, btn_submit);
        shows("还款已提交，待商家确认", () -> toast());
        // The repayment is stored with the shop's credit id 200101 and state 0, the state of a
        // payback still waiting for the shop.
        assertEquals("200101 0", fields("creditPaybacks", "paybackPrice", "400.5", "creditId", "paybackState"));
    }

    @Test
    public void billingRecordsOpenTheRepaymentSheetAndItsResult() {
        BillingRecordsActivity records = launch(BillingRecordsActivity.class);
        click(records, btn_bill_repayment);
        // The repayment sheet is a dialog fragment found by its tag; its repay button opens the
        // payment result screen.
        click(records.getSupportFragmentManager().findFragmentByTag("RepaymentDialog").getView().findViewById(tv_repayment));
        PaymentResultsActivity result = follow(PaymentResultsActivity.class);
        click(result, tv_right);
        // The result screen's right-hand title button closes it.
        assertTrue(result.isFinishing());
    }

    @Test
    public void receiptsListByStateAndCallTheSupplier() {
        signIn("13800000001");
        store().find("enterpriseTypes", "id", "100103").addProperty("school", 1); // the user's enterprise: a school, shown receipts
        HomeActivity home = launch(HomeActivity.class);
        click(home, lil_my);
        assertTrue(home.findViewById(rtl_me_receipt).isShown());
        click(home, rtl_me_receipt);
        ReceiptActivity receipts = follow(ReceiptActivity.class);
        // The "all" tab is the page built with an empty state argument; the to-pay tab below uses
        // state "2".
        View all = page(receipts.getSupportFragmentManager(), "");
        // Only the first three rows are compared, so rows added later to the store do not break
        // the test.
        shows(List.of("SH200501 待收货", "SH200502 待付款", "SH200503 待付款"), () -> rows(all, tv_receipt_num_value, tv_receipt_status).subList(0, 3));
        click(row(all, 0).findViewById(tv_contact_merchant));
        assertEquals("是否拨打：08863221234联系商家？", alert());
        // Granted before the confirm press, so pressing it leads to the ACTION_CALL intent checked
        // next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        confirm();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel: 08863221234", call.getAction() + " " + call.getData());

        click(tab(receipts.findViewById(indicator_order), "待付款"));
        View toPay = page(receipts.getSupportFragmentManager(), "2");
        shows(List.of("SH200502 兰坪大宗贸易有限公司 去付款", "SH200503 云岭肉业 去付款"),
                () -> rows(toPay, tv_receipt_num_value, tv_receipt_shopname, tv_confirm_receipt));
        // A to-pay row opens the receipt detail with its check id as a long.
        click(row(toPay, 0));
        assertEquals(200502L, started(ReceiptDetailActivity.class).getSerializableExtra("IntentUtil"));
    }

    @Test
    public void adjustTheReceivedQuantitiesAndConfirmTheCheck() {
        ReceiptDetailActivity detail = receipt(200501);
        // Three lines totalling 8.50 units, payable 3380.00 without freight.
        assertEquals("3种8.50件；不含运费 应付金额总计：￥ 3380.00", texts(detail, tv_show, tv_payable_amount));
        // One step down on the first line raises the refund from zero to 260.00.
        click(row(detail.findViewById(rv_buy_list), 0).findViewById(btn_reduce));
        shows("需退款金额：¥ 260.00", () -> text(detail, tv_show_amount));
        type(detail, et_shop_message, "少到一袋");
        click(detail, tv_submit);
        confirm();
        assertEquals("已提交，待商家确认", toast());
        // The submitted check moves to state 1 and keeps the typed remark.
        assertEquals("1 少到一袋", fields("orderChecks", "checkId", 200501, "state", "remark"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCheckWithoutLinesIgnoresItsButtons() {
        // The check's lines are replaced by an empty array before the screen loads, so the submit
        // button has nothing to send and the screen stays open.
        store().find("orderChecks", "checkId", 200501).add("details", new com.google.gson.JsonArray());
        signIn("13800000001");
        ReceiptDetailActivity detail = launch(ReceiptDetailActivity.class, opened(ReceiptDetailActivity.class, 200501L));
        click(detail, tv_submit);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void payTheDifferenceFromTheAccountPeriodBalance() {
        ReceiptDetailActivity detail = receipt(200502);
        // myReceipt holds 39600, the balance of the first shop's card, which covers the 260.00
        // difference.
        shows("去付款：¥260.00 39600", () -> text(detail, tv_submit) + " " + BaseApp.getInstance().myReceipt);
        click(detail, tv_submit);
        assertEquals("是否确认支付？", alert());
        confirm();
        assertEquals("支付成功", toast());
        // Paying opens the buy-success screen for the new order 200602.
        assertEquals(200602, ((GoodsBuySuccessRequest) started(GoodsBuySuccessNewActivity.class).getSerializableExtra("IntentUtil")).getOrderId());
        // The paid check ends in state 3, and the payment appears as a 260 credit bill against
        // credit 200101.
        assertEquals("3", fields("orderChecks", "checkId", 200502, "state"));
        assertEquals("200101 260", fields("creditBills", "orderId", 200602, "creditId", "billAmount"));
    }

    @Test
    public void serviceOrdersListByStateWithTheirBills() {
        signIn("13800000001");
        // Reached from the home screen's "my" tab and its service-order entry.
        ServOrderActivity orders = fromHome(ServOrderActivity.class, lil_my, tv_me_order_going);
        View all = page(orders.getSupportFragmentManager(), "");
        shows(List.of("订单编号：FW200701 待支付 ¥ 200.00", "订单编号：FW200702 待核销", "订单编号：FW200703 待签合同"),
                () -> rows(all, tv_order_num, tv_order_status, tv_pay_money));
        // The first order is waiting for payment, and its pay button only shows the alert.
        click(row(all, 0).findViewById(tv_order_pay));
        assertEquals(PC_ONLY, alert());
        // The third order waits for a contract, so its sign button only shows a toast.
        click(row(all, 2).findViewById(tv_order_sign));
        assertEquals("等待商家签发合同", toast());

        click(tab(orders.findViewById(indicator_order), "待服务"));
        // The to-serve tab is the page built with state "3" and holds only the order waiting for
        // its service.
        View toServe = page(orders.getSupportFragmentManager(), "3");
        shows(List.of("订单编号：FW200702 ￥400.00"), () -> rows(toServe, tv_order_num, tv_money));
        click(row(toServe, 0));
        assertEquals(200702, ((OrdersRequest) started(ServOrderDetailActivity.class).getSerializableExtra("IntentUtil")).getOrderId());
    }

    @Test
    public void serviceOrderDetailShowsItsBillsAndOpensTheGoodsAndTheShop() {
        signIn("13800000001");
        // The detail is opened with an OrdersRequest for order 200701, the same type the list
        // passes when a row is clicked.
        ServOrderDetailActivity detail = launch(ServOrderDetailActivity.class, opened(ServOrderDetailActivity.class, new OrdersRequest(200701, 2)));
        shows("兰坪大宗贸易有限公司 ¥1000.00 ¥200.00 ¥300.00",
                () -> texts(detail, tv_good_shopname, tv_buy_money, tv_order_bill_out_paid_value, btv_upordown_bill_paid_value));
        // The unpaid bills start in listContainer with an overdue mark; the paid-bills button
        // switches to listContainer1.
        assertEquals(List.of("ZD200711 逾期 ¥500"), rows(detail.findViewById(listContainer), tv_order_detail_num, bitv_order_detail_overdue, tv_order_detail_money));
        click(detail, btv_upordown_bill_paid);
        assertEquals(List.of("ZD200712 ¥300"), rows(detail.findViewById(listContainer1), tv_order_detail_num, tv_order_detail_money));
        click(detail, tv_again_buy);
        assertEquals(PC_ONLY, alert());

        click(row(detail.findViewById(rv_order_list_goods), 0));
        HomeDataEntity goods = (HomeDataEntity) started(GovernmentGoodsDetailsActivity.class).getSerializableExtra("IntentUtil");
        assertEquals("110101 110325 110427", goods.getShopId() + " " + goods.getProductId() + " " + goods.getSkuId());
        click(detail, rtl_to_shop);
        assertEquals(110101, started(ShopDetailActivity.class).getSerializableExtra("IntentUtil"));
    }

    @Test
    public void aRepaymentMayNotExceedWhatIsOwedAndNotYetRepaid() {
        click(card(overview(), 0, btn_repay));
        CreditPayRepayActivity repay = follow(CreditPayRepayActivity.class);
        String refused = "还款金额不能大于待还金额";
        String taken = "还款已提交，待商家确认";
        // Each pair is an amount and the toast it gives, tried in order on the first shop, which
        // owes 10400: 0 is refused as invalid, 10400.01 exceeds 10400, 10000 is taken, 400.01 then
        // exceeds the 400 left after it, and 400 is taken.
        for (String[] t : new String[][]{{"0", "请正确输入还款金额"}, {"10400.01", refused}, {"10000", taken}, {"400.01", refused}, {"400", taken}}) {
            type(repay, et_repay, t[0]);
            click(repay, btn_submit);
            shows(t[1], () -> toast());
        }
        // Only the two taken amounts are added to the rows already held for credit 200101, four in
        // all.
        assertEquals(4, store().where("creditPaybacks", "creditId", 200101).size());
        // Taken repayments still wait for the shop, so reopening the overview shows the amount
        // owed unchanged at 10400.
        assertEquals("10400", rows(overview().findViewById(listContainer), tv_repay).get(0));
    }

    @Test
    public void receivedQuantitiesAreWholeUnlessTheGoodsTakeDecimals() {
        ReceiptDetailActivity detail = receipt(200501);
        // The first line's goods take only whole units, so 5.5 is refused before anything is
        // stored.
        submit(detail, 0, "5.5");
        assertEquals("东北大米的收货数量须为整数", toast());
        // The first line is set back to a whole 6 first; otherwise the next submit would be
        // refused again for 5.5.
        quantity(detail, 0, "6");
        submit(detail, 2, "0.25");
        assertEquals("已提交，待商家确认", toast());
        assertEquals("1", fields("orderChecks", "checkId", 200501, "state"));
        // The third line's goods accept decimals, and 0.25 is stored as given.
        assertEquals("0.25", store().find("orderChecks", "checkId", 200501).getAsJsonArray("details").get(2).getAsJsonObject().get("checkNumber").getAsString());

        // Check 200505 was rejected, so its button offers to confirm again, and a whole quantity
        // completes it in state 3.
        ReceiptDetailActivity rejected = receipt(200505);
        shows("重新确认", () -> text(rejected, tv_submit));
        submit(rejected, 0, "6");
        assertEquals("确认收货成功", toast());
        assertEquals("3", fields("orderChecks", "checkId", 200505, "state"));
    }

    @Test
    public void theDifferenceNeedsTheBalanceWithThatShop() {
        ReceiptDetailActivity detail = receipt(200503);
        // The difference is 8800.00 but the balance with that check's shop is only 8100.
        shows("去付款：¥8800.00 8100", () -> text(detail, tv_submit) + " " + BaseApp.getInstance().myReceipt);
        click(detail, tv_submit);
        assertEquals("账期余额不足，请联系商家", toast());
        // The refused payment leaves the check in state 2 and adds no credit bill for credit
        // 200102.
        assertEquals("2", fields("orderChecks", "checkId", 200503, "state"));
        assertEquals(1, store().where("creditBills", "creditId", 200102).size());
    }

    @Test
    public void billsFilterByDueMonthOrAnInclusiveForwardRange() {
        click(card(overview(), 0, lil_bill_detail));
        View bills = list(follow(CreditPayBillDetailActivity.class), CreditPayBillDetailListFragment.class);
        View tab = (View) bills.getParent();
        // All three bills show before any filter is picked.
        shows(3, () -> rows(bills, tv_bill_order_name).size());
        // Forty days back falls in the due month of the steel bill, the only one left after the
        // filter.
        LocalDate due = LocalDate.now().minusDays(40);
        Dialog picker = open(tab);
        // Wheel rows count years from 1990 and months from zero, so a date maps to row year - 1990
        // and row month - 1.
        pick(picker, picker_year, due.getYear() - 1990);
        pick(picker, picker_month, due.getMonthValue() - 1);
        click(picker.findViewById(tv_confirm));
        shows(List.of("螺纹钢 HRB400 -8200"), () -> rows(bills, tv_bill_order_name, tv_bill_order_price));
        // The statistics follow the filter: one bill of 8200.
        assertEquals("支出：8200　共1笔", ((TextView) tab.findViewById(tv_statistics)).getText().toString());

        picker = open(tab);
        // The toggle switches the picker out of single-month mode; confirming that way leaves only
        // the rice bill.
        click(picker.findViewById(tv_toggle));
        click(picker.findViewById(tv_confirm));
        shows(List.of("东北大米 -5200"), () -> rows(bills, tv_bill_order_name, tv_bill_order_price));
        picker = open(tab);
        // A year after the current one holds no bills, so the list shows a single hint row
        // instead.
        pick(picker, picker_year, LocalDate.now().getYear() + 1 - 1990);
        click(picker.findViewById(tv_confirm));
        shows(List.of("数据加载失败"), () -> rows(bills, tv_hint));
    }

    /**
     * Sets a line's quantity by typing into its stepper rather than through its buttons, then lets
     * the screen update.
     */
    private static void quantity(ReceiptDetailActivity detail, int line, String value) {
        ((EditText) row(detail.findViewById(rv_buy_list), line).findViewById(et_stepper)).setText(value);
        settle();
    }

    /**
     * A quantity change followed by submit and a press of the dialog's positive button; the toast
     * is left for the caller to check.
     */
    private static void submit(ReceiptDetailActivity detail, int line, String value) {
        quantity(detail, line, value);
        click(detail, tv_submit);
        confirm();
    }

    /**
     * Each call opens a new picker dialog from the tab's picker area and returns the latest one.
     */
    private static Dialog open(View tab) {
        click(tab.findViewById(pickerLayout));
        return ShadowDialog.getLatestDialog();
    }

    /** Turns a wheel of the date picker to a row and lets go of it. */
    private static void pick(Dialog picker, int wheel, int row) {
        DatePickerView view = picker.findViewById(wheel);
        view.setSelected(row);
        // Both events share one point, so the wheel gets a press and release without any movement.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
    }
}
