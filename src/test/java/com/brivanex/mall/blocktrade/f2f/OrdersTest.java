/*
 * Robolectric tests of the face-to-face order screens, run against a seeded store. Each test signs
 * in as the seller or the buyer, then launches and follows activities, clicking and swiping views.
 * It checks both the texts on screen and the f2fOrders and f2fReceives records in the store.
 * signIn switches the acting user between the phases of one trade, so calls are made under the
 * user signed in last. The private helpers find the list of a state tab, build touch sequences by
 * hand and read store records by id.
 */
package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceAddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceModifyAddressActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceNewAddressActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderCodeActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The F2F orders: lists, detail, the QR code, the confirmations of buyer and seller, cancelling; the buyer's addresses. */
public class OrdersTest extends F2fCase {

    /** The code waits for the buyer, who takes the order to an address; then the seller confirms. */
    @Test
    public void tradeFromQrCodeToReceipt() {
        signIn(SELLER);
        // An empty state selects the fragment whose "state" argument is "", the tab holding orders
        // of every state.
        View all = page(launch(FaceOrderActivity.class), "");
        shows(List.of("F2F160504 已取消", "F2F160503 已完成", "F2F160502 待收款", "F2F160501 待收款"),
                () -> rows(all, R.id.tv_forder_num_value, R.id.tv_forder_status));
        // The collect button of the first waiting order opens its QR code screen.
        click(row(all, "F2F160501").findViewById(R.id.btv_faceget_money));
        FaceOrderCodeActivity code = follow(FaceOrderCodeActivity.class);
        assertEquals("郑十煤炭经营部 已选商品1种2件", texts(code, R.id.tv_face_name, R.id.tv_open));
        // After later(5) nothing else has been started, since no buyer has confirmed the order
        // yet.
        later(5);
        assertNull(peek());

        signIn(BUYER);
        // The buyer's screen is opened with the intent a scan would produce, carrying the order's
        // QR string.
        ConfirmOrderActivity buyer = launch(ConfirmOrderActivity.class, byBuyer("seed160501"));
        shows("郑十煤炭经营部 1种2件 1960.0", () -> texts(buyer, R.id.tv_shop_name, R.id.tv_summary, R.id.tv_order_money));
        // Before any choice, the buyer's default address is filled in.
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县 金顶镇建设路8号", text(buyer, R.id.tv_address_1));
        click(buyer, R.id.btn_address);
        // started returns the intent the confirmation screen sent to the picker. Launching the
        // picker with it and passing the picker's result back through receiveResult plays out the
        // activity-result round trip, which Robolectric does not deliver between activities by
        // itself.
        Intent list = started(FaceAddressListActivity.class);
        FaceAddressListActivity picker = launch(FaceAddressListActivity.class, list);
        View rows = picker.findViewById(R.id.rw_address);
        // Equal from and to positions make this a tap at x 300 on the row, which picks the
        // address.
        drag(rows, row(rows, "云南省-昆明市-五华区人民中路18号"), 300, 300);
        shadowOf(buyer).receiveResult(list, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(buyer, R.id.btn_submit);
        assertEquals("订单确定成功待卖家收款", toast());
        // After a successful submit, the order list is opened with the extra "IntentUtil" set to
        // 1.
        assertEquals(1, started(OrderActivity.class).getExtras().getInt("IntentUtil"));

        signIn(SELLER);
        // Once the seller waits, the screen opened for the seller is the same confirmation
        // activity, now showing the buyer's chosen address.
        later(5);
        ConfirmOrderActivity seller = follow(ConfirmOrderActivity.class);
        shows("订单收款 云南省-昆明市-五华区 人民中路18号\n张三 13800000001", () -> texts(seller, R.id.tv_title, R.id.tv_address_2));
        click(seller, R.id.btn_submit);
        started(FaceOrderActivity.class);
        // Confirming as the seller leaves the order in state 4, with the buyer's company written
        // as the customer.
        assertEquals("4 昆明张三建材有限公司", fields(order(160501), "state", "customerName"));
    }

    /** The list of a state, a payment confirmed by hand, an order cancelled from its detail. */
    @Test
    public void confirmByHandAndCancel() {
        signIn(SELLER);
        FaceOrderActivity orders = launch(FaceOrderActivity.class);
        // Tapping the tab labelled "待收款" brings up the fragment whose state argument is "1".
        tap(withText(orders.findViewById(R.id.indicator_order), "待收款"));
        View toCollect = page(orders, "1");
        // The button text depends on the order: 160502 has been scanned and offers confirmation,
        // while 160501 still offers collection.
        shows(List.of("F2F160502 确定收款", "F2F160501 去收款"), () -> rows(toCollect, R.id.tv_forder_num_value, R.id.btv_faceget_money));
        click(row(toCollect, "F2F160502").findViewById(R.id.btv_faceget_money));
        // confirm() accepts the confirmation dialog the button opened.
        confirm();
        assertEquals("确认收款成功", toast());
        // Once its payment is confirmed, 160502 leaves the list of orders to collect.
        shows(List.of("F2F160501"), () -> rows(toCollect, R.id.tv_forder_num_value));
        click(row(toCollect, "F2F160501"));
        FaceOrderDetailActivity detail = follow(FaceOrderDetailActivity.class);
        shows("F2F160501 ¥1960.00", () -> texts(detail, R.id.tv_forder_num, R.id.tv_forder_need_money));
        click(detail, R.id.btv_face_close);
        confirm();
        assertEquals("订单已取消", toast());
        // A cancelled order shows its update-time row.
        shows(View.VISIBLE, () -> detail.findViewById(R.id.rtl_forder_updata_time).getVisibility());
        // Cancelled orders end in state 5 and orders paid by hand in state 4.
        assertEquals("5 4", fields(order(160501), "state") + " " + fields(order(160502), "state"));
    }

    /** What the detail shows and offers by state: to collect (not scanned, scanned), done, cancelled; taken orders stay taken. */
    @Test
    public void detailByState() {
        signIn(SELLER);
        // Each entry is the text of the checked view, then the visibilities of the bottom bar,
        // payment row, message row and update-time row (0 is View.VISIBLE, 8 is View.GONE). For
        // example, entry 2, the done order, shows its payment text, hides the bottom bar and shows
        // the other three rows.
        String[] expected = {"去收款 0 8 8 8", "确定收款 0 8 8 8", "面对面现金支付 8 0 0 8", "——— 8 8 8 0"};
        int[] shown = {R.id.btv_faceget_money, R.id.btv_faceget_money, R.id.tv_forder_payment, R.id.tv_forder_payname};
        for (int i = 0; i < 4; i++) {
            // With i from 0 to 3, the ids run from 160501 to 160504, matching the expected entries
            // in order.
            FaceOrderDetailActivity d = launch(FaceOrderDetailActivity.class, opened(FaceOrderDetailActivity.class, 160501L + i));
            assertEquals(expected[i], text(d, shown[i]) + " " + d.findViewById(R.id.layout_bottom).getVisibility() + " "
                    + d.findViewById(R.id.rtl_forder_payment).getVisibility() + " " + d.findViewById(R.id.rtl_forder_messsage).getVisibility()
                    + " " + d.findViewById(R.id.rtl_forder_updata_time).getVisibility());
        }
        signIn(BUYER);
        // Scanning 160502, which is already confirmed, reopens the screen, but submitting only
        // shows a toast telling the buyer to wait.
        ConfirmOrderActivity again = launch(ConfirmOrderActivity.class, byBuyer("seed160502"));
        shows("郑十煤炭经营部", () -> text(again, R.id.tv_shop_name));
        click(again, R.id.btn_submit);
        assertEquals("订单已确认，请等待卖家收款", toast());
    }

    /** A new default address, then another edited. */
    @Test
    public void buyerAddresses() {
        signIn(BUYER);
        FaceNewAddressActivity add = launch(FaceNewAddressActivity.class);
        type(add, R.id.et_address_name, "张三");
        type(add, R.id.et_address_tel, "13800000001");
        click(add, R.id.tv_address_receiving);
        // The region picker is tapped through province, prefecture and county in that order.
        for (String place : new String[]{"云南省", "怒江傈僳族自治州", "兰坪白族普米族自治县"}) {
            tap(withText(add.findViewById(android.R.id.content), place));
        }
        type(add, R.id.et_address_receiving_detail, "通甸镇集市街2号");
        // Flipping the switch makes the new address the default.
        click(add, R.id.iv_switch_off);
        click(add, R.id.tv_right);
        // afterMillis(800) lets delayed work such as the toast and the store write run before the
        // checks.
        afterMillis(800);
        assertEquals("添加成功", toast());
        JsonObject made = store().find("f2fReceives", "address", "通甸镇集市街2号");
        // The new record joins the three region names with "-" into receiveAdress and has
        // ifDefault 1. The previous default, 160601, is reset to 0.
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县 1 0",
                fields(made, "receiveAdress", "ifDefault") + " " + Store.str(receive(160601), "ifDefault"));
        // The edit screen gets record 160602 converted by Gson into the same ListDTO type the list
        // would pass.
        FaceModifyAddressActivity edit = launch(FaceModifyAddressActivity.class, opened(FaceModifyAddressActivity.class,
                new Gson().fromJson(receive(160602), AddressListEntity.ListDTO.class)));
        type(edit, R.id.et_address_receiving_detail, "人民中路20号");
        click(edit, R.id.tv_right);
        afterMillis(800);
        assertEquals("修改成功 人民中路20号", toast() + " " + Store.str(receive(160602), "address"));
    }

    /** In the buyer's list: the swipe buttons make another the default, then delete the first. */
    @Test
    public void buyerAddressListDefaultAndDelete() {
        signIn(BUYER);
        View rows = launch(FaceAddressListActivity.class).findViewById(R.id.rw_address);
        // Making the second address the default swaps the ifDefault flags of the two records and
        // moves that address to the top of the list.
        swipeAndPress(rows, "云南省-昆明市-五华区人民中路18号", R.id.tv_default_address);
        assertEquals("修改成功 1 0", toast() + " " + fields(receive(160602), "ifDefault") + " " + fields(receive(160601), "ifDefault"));
        shows("云南省-昆明市-五华区人民中路18号", () -> rows(rows, R.id.tv_receiving_address).get(0));
        swipeAndPress(rows, "云南省-怒江傈僳族自治州-兰坪白族普米族自治县金顶镇建设路8号", R.id.tv_delete_address);
        assertEquals("删除成功", toast());
        // Deleting removes the record from the store, so the lookup returns null.
        assertNull(receive(160601));
        shows(List.of("云南省-昆明市-五华区人民中路18号"), () -> rows(rows, R.id.tv_receiving_address));
    }

    /** Swipes the row with the text to the left to open its buttons, then presses the one with the id. */
    private static void swipeAndPress(View list, String text, int button) {
        // The row is found again for each call, so it reflects the list's current order.
        View row = row(list, text);
        // From x 600 to x 400 is a 200-pixel drag to the left, which uncovers the row's hidden
        // buttons.
        drag(list, row, 600, 400);
        click(row.findViewById(button));
        afterMillis(800);
    }

    /** A finger on the row from x from to x to (the same x: a tap). */
    private static void drag(View list, View row, float from, float to) {
        // The y position is the vertical middle of the row, since getTop is measured in the list's
        // coordinates when the row is its direct child.
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The events go to the list, not the row, so its swipe handling sees them. Down lands
            // at from, while move and up land at to, and every event has time 0 and no meta state.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, y, 0));
        }
        settle();
    }

    /** The success screen shows the order it is given. */
    @Test
    public void successScreen() {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted values of this
        // literal.
        OrderEty.Order done = new Gson().fromJson("{price:1960.0,paymentMode:'1',createTime:'2024-03-08',orderFormid:'F2F160503',"
                + "shopName:'郑十煤炭经营部'}", OrderEty.Order.class);
        ConfirmSuccessActivity s = launch(ConfirmSuccessActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmSuccessActivity.class).putExtra("data", done));
        // A paymentMode of "1" is displayed as "微信".
        assertEquals("1960.0 微信 2024-03-08 F2F160503 郑十煤炭经营部",
                texts(s, R.id.tv_total_money, R.id.tv_pay_type, R.id.tv_create_time, R.id.tv_order_number, R.id.tv_shop_name));
    }

    /** How the app opens the buyer's confirmation after a scan of the seller's code. */
    private static Intent byBuyer(String qrcode) {
        // The extra "from" set to "buyer" selects the buyer's view of the confirmation screen, and
        // "data" carries the scanned code.
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("from", "buyer").putExtra("data", qrcode);
    }

    /** The list of the page (FaceOrderFragment) of a state. */
    private static View page(FaceOrderActivity orders, String state) {
        // Settling first makes sure the pager's fragments are attached before they are searched.
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state"))) {
                return f.getView().findViewById(R.id.rw_recceipt);
            }
        }
        // Failing here names the missing state, instead of failing later on a null view.
        throw new AssertionError("no page " + state);
    }

    /**
     * Looks up an order by its numeric orderId. After a delete, or with an unknown id, the lookup
     * returns null.
     */
    private static JsonObject order(long id) {
        return store().find("f2fOrders", "orderId", id);
    }

    private static JsonObject receive(long id) {
        return store().find("f2fReceives", "receiveId", id);
    }
}
