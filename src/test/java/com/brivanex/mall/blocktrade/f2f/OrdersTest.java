package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderActivity;
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceAddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderCodeActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderDetailActivity;
import com.google.gson.Gson;

import java.util.List;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The F2F orders: list, detail, the QR code, the buyer's and the seller's confirmations, cancelling. */
public class OrdersTest extends F2fCase {

    /** F6, F10, F7: the code waits for the buyer, who takes the order to an address; the seller then confirms. */
    @Test
    public void tradeFromQrCodeToReceipt() {
        signIn(SELLER);
        View all = page(launch(FaceOrderActivity.class), "");
        shows(List.of("F2F160504 已取消", "F2F160503 已完成", "F2F160502 待收款", "F2F160501 待收款"),
                () -> rows(all, R.id.tv_forder_num_value, R.id.tv_forder_status));
        click(row(all, "F2F160501").findViewById(R.id.btv_faceget_money));
        FaceOrderCodeActivity code = follow(FaceOrderCodeActivity.class);
        assertEquals("周九煤炭经营部 已选商品1种2件", text(code, R.id.tv_face_name) + " " + text(code, R.id.tv_open));
        later(5);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        signIn(BUYER);
        ConfirmOrderActivity buyer = launch(ConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmOrderActivity.class).putExtra("from", "buyer").putExtra("data", "seed160501"));
        shows("周九煤炭经营部 1种2件 1960.0", () -> text(buyer, R.id.tv_shop_name) + " " + text(buyer, R.id.tv_summary)
                + " " + text(buyer, R.id.tv_order_money));
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县 金顶镇建设路8号", text(buyer, R.id.tv_address_1));
        click(buyer, R.id.btn_address);
        started(FaceAddressListActivity.class);
        AddressListEntity.ListDTO other = new Gson().fromJson("{receiveId:160602,receiveAdress:'云南省-昆明市-五华区',address:'人民中路18号'}",
                AddressListEntity.ListDTO.class);
        shadowOf(buyer).receiveResult(new Intent(buyer, FaceAddressListActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", other));
        click(buyer, R.id.btn_submit);
        assertEquals("订单确定成功待卖家收款", toast());
        assertEquals(1, started(OrderActivity.class).getExtras().getInt("IntentUtil"));

        signIn(SELLER);
        later(5);
        ConfirmOrderActivity seller = follow(ConfirmOrderActivity.class);
        shows("订单收款 云南省-昆明市-五华区 人民中路18号\n张三 13800000001", () -> text(seller, R.id.tv_title) + " " + text(seller, R.id.tv_address_2));
        click(seller, R.id.btn_submit);
        started(FaceOrderActivity.class);
        assertEquals("4 昆明张三建材有限公司", Store.str(order(160501), "state") + " " + Store.str(order(160501), "customerName"));
    }

    /** F4, F5, F8, F9: the lists by state, a payment confirmed by hand, an order cancelled from its detail. */
    @Test
    public void listsConfirmAndCancel() {
        signIn(SELLER);
        FaceOrderActivity orders = launch(FaceOrderActivity.class);
        tap(withText(orders.findViewById(R.id.indicator_order), "待收款"));
        View toCollect = page(orders, "1");
        shows(List.of("F2F160502 确定收款", "F2F160501 去收款"), () -> rows(toCollect, R.id.tv_forder_num_value, R.id.btv_faceget_money));
        click(row(toCollect, "F2F160502").findViewById(R.id.btv_faceget_money));
        confirm();
        assertEquals("确认收款成功", toast());
        shows(List.of("F2F160501 去收款"), () -> rows(toCollect, R.id.tv_forder_num_value, R.id.btv_faceget_money));

        click(row(toCollect, "F2F160501"));
        FaceOrderDetailActivity detail = follow(FaceOrderDetailActivity.class);
        shows("F2F160501 ¥1960.00", () -> text(detail, R.id.tv_forder_num) + " " + text(detail, R.id.tv_forder_need_money));
        click(detail, R.id.btv_face_close);
        confirm();
        assertEquals("订单已取消", toast());
        shows(View.GONE, () -> detail.findViewById(R.id.layout_bottom).getVisibility());
        assertEquals("5 4", Store.str(order(160501), "state") + " " + Store.str(order(160502), "state"));
    }

    /** What the detail shows and offers by state: to collect (not scanned, scanned), done, cancelled. */
    @Test
    public void detailByState() {
        signIn(SELLER);
        String[] expected = {"去收款 0 8 8 8", "确定收款 0 8 8 8", "面对面现金支付 8 0 0 8", "——— 8 8 8 0"};
        for (int i = 0; i < 4; i++) {
            FaceOrderDetailActivity detail = launch(FaceOrderDetailActivity.class, opened(FaceOrderDetailActivity.class, 160501L + i));
            String offered = i < 2 ? text(detail, R.id.btv_faceget_money) : i == 2 ? text(detail, R.id.tv_forder_payment)
                    : text(detail, R.id.tv_forder_payname);
            assertEquals(expected[i], offered + " " + detail.findViewById(R.id.layout_bottom).getVisibility() + " "
                    + detail.findViewById(R.id.rtl_forder_payment).getVisibility() + " "
                    + detail.findViewById(R.id.rtl_forder_messsage).getVisibility() + " "
                    + detail.findViewById(R.id.rtl_forder_updata_time).getVisibility());
        }

        signIn(BUYER);
        ConfirmOrderActivity again = launch(ConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmOrderActivity.class).putExtra("from", "buyer").putExtra("data", "seed160502"));
        shows("周九煤炭经营部", () -> text(again, R.id.tv_shop_name));
        click(again, R.id.btn_submit);
        assertEquals("订单已确认，请等待卖家收款", toast());
    }

    /** The success screen shows the order it is given. */
    @Test
    public void successScreen() {
        OrderEty.Order done = new Gson().fromJson("{price:1960.0,paymentMode:'1',createTime:'2024-03-08 10:00:00',"
                + "orderFormid:'F2F160503',shopName:'周九煤炭经营部'}", OrderEty.Order.class);
        ConfirmSuccessActivity success = launch(ConfirmSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmSuccessActivity.class).putExtra("data", done));
        assertEquals("1960.0 微信 2024-03-08 10:00:00 F2F160503 周九煤炭经营部", text(success, R.id.tv_total_money) + " "
                + text(success, R.id.tv_pay_type) + " " + text(success, R.id.tv_create_time) + " "
                + text(success, R.id.tv_order_number) + " " + text(success, R.id.tv_shop_name));
    }

    /** The page (FaceOrderFragment) of a state: its list. */
    static View page(FaceOrderActivity orders, String state) {
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (state.equals(f.getArguments().getString("state"))) {
                return f.getView().findViewById(R.id.rw_recceipt);
            }
        }
        throw new AssertionError("no page " + state);
    }

    static com.google.gson.JsonObject order(long id) {
        return store().find("f2fOrders", "orderId", id);
    }
}
