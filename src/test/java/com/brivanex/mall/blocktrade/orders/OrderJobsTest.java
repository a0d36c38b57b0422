/*
 * Exercises the order screens against the seeded store. Each test opens My orders, through
 * orders(tab) or the Mine tab, acts on list rows, detail screens or dialogs, and then checks both
 * what the screens show and how the orders, notices, carts and comments collections changed. The
 * inherited helpers rows, list, tab, opened, fields, texts and answer do the reading and tapping;
 * dataCount, cart and newestNotice read the adapter or the store directly. The expected lists
 * follow the order in which the tabs show their rows.
 */
package com.brivanex.mall.blocktrade.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.request.OrdersRequest;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CPayActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyLargeAmountActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.AfterSaleActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.MessageListActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.order.*;
import com.brivanex.mall.blocktrade.view.activity.mine.order.receipt.ReceiptDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.fragment.OrderFragment;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import per.wsj.library.AndRatingBar;

/** The order jobs from My orders, the order screens, after-sale and the notices. */
public class OrderJobsTest extends OrdersCase {

    /** From Mine, every tab lists its orders, newest first; a row opens the screen its state calls for. */
    @Test
    public void listsOrdersByStateAndOpensThemAsTheirStateSays() {
        // Each row reads as id and state; the all tab holds nine orders, so a change to the seeded
        // orders changes this list and the tab lists below.
        click(mine(), R.id.tv_me_order_all);
        OrderActivity screen = follow(OrderActivity.class);
        RecyclerView all = list(screen, 0);
        assertEquals(List.of("140001 待发货", "140002 待收货", "140003 待收货", "140004 交易成功", "140005 交易成功",
                "140006 交易关闭", "130503 待付款", "130502 待付款", "130501 待付款"), rows(all));
        // The row's state picks the screen: the to-ship order opens details, the closed one the
        // close screen and the unpaid one settlement, each given the order id.
        click(row(all, 0));
        assertEquals(140001, passed(started(OrderDetailsActivity.class)));
        click(row(all, 5));
        assertEquals(140006, passed(started(OrderCloseActivity.class)));
        click(row(all, 6));
        assertEquals(130503, passed(started(OrderSettlementActivity.class)));

        // Tabs are indexed in order, 1 to pay, 2 to ship, 3 to receive, 4 finished and 5 closed,
        // and list(screen, i) reads the list of tab i.
        tab(screen, "待付款");
        assertEquals(List.of("130503 待付款", "130502 待付款", "130501 待付款"), rows(list(screen, 1)));
        tab(screen, "待发货");
        assertEquals(List.of("140001 待发货"), rows(list(screen, 2)));
        tab(screen, "待收货");
        assertEquals(List.of("140002 待收货", "140003 待收货"), rows(list(screen, 3)));
        tab(screen, "交易成功");
        assertEquals(List.of("140004 交易成功", "140005 交易成功"), rows(list(screen, 4)));
        tab(screen, "交易关闭");
        assertEquals(List.of("140006 交易关闭"), rows(list(screen, 5)));
    }

    /** 去付款 takes each order's way to pay; none of them marks the order paid. */
    @Test
    public void paysFromTheList() {
        // The three unpaid orders take three ways: row 2 (130501) opens B2C pay with its id as a
        // string extra, row 1 (130502) the large-amount buy screen with an OrdersRequest, and row
        // 0 (130503) only an alert.
        RecyclerView toPay = list(orders(1), 1);
        click(row(toPay, 2).findViewById(R.id.tv_order_add));
        // The stored price, 68, is read with the id to show which order went to B2C pay.
        assertEquals("130501 68", started(B2CPayActivity.class).getStringExtra("orderId") + " " + order(130501).get("orderPrice"));
        click(row(toPay, 1).findViewById(R.id.tv_order_add));
        assertEquals(130502, ((OrdersRequest) passed(started(GoodsBuyLargeAmountActivity.class))).getOrderId());
        click(row(toPay, 0).findViewById(R.id.tv_order_add));
        assertEquals("对公支付请到PC端使用企业网银完成", alert());
        // All three orders still hold state 1 after the clicks.
        assertEquals("1 1 1", fields(order(130501), "state") + " " + fields(order(130502), "state") + " " + fields(order(130503), "state"));
    }

    /** 取消订单 opens the cancel screen; the cancelled order leaves the tab and a notice tells of it. */
    @Test
    public void cancelsFromTheList() {
        OrderActivity screen = orders(1);
        // Row 2 on the to-pay tab is 130501, the oldest unpaid order.
        click(row(list(screen, 1), 2).findViewById(R.id.tv_again_cancel_receiving));
        OrderCancelActivity cancel = follow(OrderCancelActivity.class);
        // Tapping the first reason selects it; the store later holds that reason as cancelReason.
        click(row(cancel.findViewById(R.id.rv_order_cancel), 0).findViewById(R.id.tv_order_title));
        click(cancel, R.id.btn_order_cancel);
        answer(true);
        assertEquals("订单已取消", toast());
        assertEquals(List.of("130503 待付款", "130502 待付款"), rows(list(screen, 1)));
        // Cancelling sets state 5 and saves the chosen reason on the order.
        assertEquals("5 不想买了", fields(order(130501), "state", "cancelReason"));
        // The cancel appends a notice with the order id in only and ifRead 0; newestNotice takes
        // the last stored row.
        assertEquals("订单已取消 130501 0", fields(newestNotice(), "noticeTitle", "only", "ifRead"));
        // After the cancel the close screen follows, showing the saved reason.
        OrderCloseActivity closed = follow(OrderCloseActivity.class);
        assertEquals("不想买了", text(closed, R.id.tv_order_result));
    }

    /** A finished order is deleted from its tab, a closed one from its screen. */
    @Test
    public void deletesFinishedAndClosedOrders() {
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        click(row(list(screen, 4), 0).findViewById(R.id.tv_again_finish_del));
        answer(true);
        assertEquals("删除成功", alert());
        // The order row is gone from the store, not only from the list.
        assertNull(order(140004));
        assertEquals(List.of("140005 交易成功"), rows(list(screen, 4)));

        // Opened directly with closed order 140006, whose reason and end time are shown.
        OrderCloseActivity closed = launch(OrderCloseActivity.class, opened(OrderCloseActivity.class, 140006));
        assertEquals("不想买了 2024-06-02 12:00:00", text(closed, R.id.tv_order_result) + " " + text(closed, R.id.tv_order_endtime));
        click(closed, R.id.tv_again_cancel_receiving);
        answer(true);
        assertEquals("删除成功", toast());
        // Deleting from the close screen finishes that screen, unlike the delete from the tab.
        assertTrue(closed.isFinishing());
        assertNull(order(140006));
    }

    /** Deleting from a full page of finished orders shows that page afresh, without the deleted one. */
    @Test
    public void deletingFromAFullTabReloadsItsFirstPage() {
        List<String> rest = new ArrayList<>(List.of("140005 交易成功"));
        // Nine copies of 140004 get ids 140109 down to 140101; with 140004 and 140005 that makes
        // eleven finished orders, and rest, 140005 and then the nine copies, is the ten rows
        // expected after 140004 is deleted.
        for (int id = 140109; id > 140100; id--) {
            JsonObject copy = order(140004).deepCopy();
            copy.addProperty("orderId", id);
            // Each copy gets its own orderFormid built from its id.
            copy.addProperty("orderFormid", "DD20240601" + id);
            // In the expected list every copy, with this createTime, comes after 140005, in
            // descending id.
            copy.addProperty("createTime", "2024-06-01 10:00:00");
            store().add("orders", copy);
            rest.add(id + " 交易成功");
        }
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        click(row(list(screen, 4), 0).findViewById(R.id.tv_again_finish_del));
        answer(true);
        assertEquals("删除成功", alert());
        // The tab must show the ten remaining rows as a reloaded first page, not the old page with
        // one row taken out.
        assertEquals(rest, rows(list(screen, 4)));
    }

    /** An order's detail (new and older screen): state, shop, address, goods, amounts; the number copies. */
    @Test
    public void showsAnOrderAndCopiesItsNumber() {
        signIn("13800000001");
        OrderDetailsActivity detail = launch(OrderDetailsActivity.class, opened(OrderDetailsActivity.class, 140002));
        // texts joins the views' texts with spaces, so one assertion checks six fields in their
        // order.
        assertEquals("平台已发货 请核对好商品数量再收货 云岭肉业 张三 对公打款 DD20240608140002", texts(detail, R.id.tv_order_daizhifu,
                R.id.tv_order_result, R.id.tv_good_shopname, R.id.tv_order_username, R.id.tv_order_tpye, R.id.tv_order_num));
        // The total is a RelativeSizeTextView, and its end text holds the amount.
        assertEquals("760.00", ((RelativeSizeTextView) detail.findViewById(R.id.tv_buy_money)).getEndText());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_order_list_goods)).getAdapter().getItemCount());
        click(detail, R.id.tv_order_copy);
        assertEquals("DD20240608140002", clipboard());
        click(detail, R.id.rtl_to_shop);
        assertEquals(110102, passed(started(ShopDetailActivity.class)));

        // On the newer details screen with finished order 140004, this button gives the same
        // reminder toast as the remind action below.
        OrderDetailsNewActivity placed = launch(OrderDetailsNewActivity.class, opened(OrderDetailsNewActivity.class, 140004));
        assertEquals("兰坪大宗贸易有限公司 对公打款 DD20240605140004", texts(placed, R.id.tv_good_shopname, R.id.tv_order_tpye, R.id.tv_order_num));
        click(placed, R.id.tv_again_finish_del);
        assertEquals("已提醒卖家发货", toast());
    }

    /** Buying a finished order again puts its goods back in the purchase list. */
    @Test
    public void buysAnOrderAgain() {
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        // Buying again adds the order's quantities to the existing cart rows: 12 and 11 after the
        // first buy and 14 and 12 after the second, so each buy adds 2 of sku 110405 and 1 of sku
        // 110406.
        click(row(list(screen, 4), 0).findViewById(R.id.tv_again_finish_buy));
        assertEquals("加入采购单成功", toast());
        assertEquals("12 11", cart(110405) + " " + cart(110406));

        OrderDetailsActivity detail = launch(OrderDetailsActivity.class, opened(OrderDetailsActivity.class, 140004));
        click(detail, R.id.tv_again_buy);
        answer(true);
        assertEquals("加入采购单成功", toast());
        assertEquals("14 12", cart(110405) + " " + cart(110406));
        // The details route asks for confirmation and then finishes the screen.
        assertTrue(detail.isFinishing());
    }

    /** Receipt confirmed finishes the order; a school-service order goes to its receipt instead. */
    @Test
    public void confirmsReceipt() {
        RecyclerView toReceive = list(orders(3), 3);
        // Row 1 is 140003, which opens its receipt with id 140301 passed as a long instead of
        // confirming.
        click(row(toReceive, 1).findViewById(R.id.tv_again_finish_receiving));
        assertEquals(140301L, passed(started(ReceiptDetailActivity.class)));
        // Setting 140003 to state 4 in the store takes it off the to-receive tab, so once 140002
        // is confirmed the list is empty.
        order(140003).addProperty("state", 4);
        click(row(toReceive, 0).findViewById(R.id.tv_again_finish_receiving));
        answer(true);
        assertEquals("确认收货成功", alert());
        // Confirming sets state 4 and ifNotComment 1 on the order, and a review clears the flag to
        // 0.
        assertEquals("4 1", fields(order(140002), "state", "ifNotComment"));
        assertEquals("交易成功 140002", fields(newestNotice(), "noticeTitle", "only"));
        assertEquals(List.of(), rows(toReceive));
    }

    /** Reminding the seller; the parcel's traces and its copied number; an order with none. */
    @Test
    public void remindsTheSellerAndTracksTheParcel() {
        OrderActivity screen = orders(2);
        // The to-ship tab holds only 140001.
        click(row(list(screen, 2), 0).findViewById(R.id.tv_again_finish_delivery));
        assertEquals("已提醒卖家发货", toast());

        tab(screen, "待收货");
        // Row 1 (140003) has no tracking, so only a toast shows; row 0 (140002) opens the
        // logistics screen.
        click(row(list(screen, 3), 1).findViewById(R.id.tv_order_wuliu2));
        assertEquals("暂无物流信息", toast());
        click(row(list(screen, 3), 0).findViewById(R.id.tv_order_wuliu2));
        OrderLogisticsActivity parcel = follow(OrderLogisticsActivity.class);
        assertEquals("顺丰速运 SF1400020001", texts(parcel, R.id.tv_logistics_num_t, R.id.tv_logistics_num));
        RecyclerView traces = parcel.findViewById(R.id.rv_trace);
        assertEquals(2, traces.getAdapter().getItemCount());
        assertEquals("【大理市】快件已到达大理转运中心", texts(row(traces, 0), R.id.tvAcceptStation));
        click(parcel, R.id.tv_logistics_copy);
        assertEquals("SF1400020001", clipboard());
    }

    /** A finished order reviewed with stars, text and a photo. */
    @Test
    public void reviewsAnOrder() throws Exception {
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        // 140004 is the first finished order and has no review yet, so its button offers one.
        View row = row(list(screen, 4), 0);
        assertEquals("去评价", texts(row, R.id.tv_again_finish_evaluate));
        click(row.findViewById(R.id.tv_again_finish_evaluate));
        PostCommentsActivity review = follow(PostCommentsActivity.class);
        ViewGroup goods = review.findViewById(R.id.lil_add_evaluate);
        assertEquals("东北大米 50kg", texts(goods.getChildAt(0), R.id.tv_bug_goods_title, R.id.tv_num_sku));
        // The value pickPicture returns is what the first comment's image URL must end with.
        String photo = pickPicture(goods.getChildAt(0).findViewById(R.id.iv_goods_img));
        // Every product block gets the favourable choice, 4 on each of the three bars and the same
        // text; the bars are set directly, not through touch.
        for (int i = 0; i < goods.getChildCount(); i++) {
            View sku = goods.getChildAt(i);
            click(sku.findViewById(R.id.rlt_favorable_comment));
            for (int bar : new int[]{R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3}) {
                ((AndRatingBar) sku.findViewById(bar)).setRating(4);
            }
            ((TextView) sku.findViewById(R.id.edt_evaluate)).setText("米很好");
        }
        // The strip holds one child besides the pictures, subtracted by the -1, so this checks
        // that one picture was added to the first product.
        assertEquals(1, ((ViewGroup) goods.getChildAt(0).findViewById(R.id.lil_add_img)).getChildCount() - 1);
        click(review, R.id.bisbtn_suer);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> comments = store().where("comments", "orderId", 140004);
        // Comments come back in sku order; the first stores star 5, des 4 and the text, and the
        // second, with no picture, stores an empty image.
        assertEquals("110405 5 4 米很好", fields(comments.get(0), "skuId", "star", "des", "comment"));
        assertTrue(fields(comments.get(0), "image").endsWith("/upload/" + photo));
        assertEquals("110406 ", fields(comments.get(1), "skuId", "image"));
        assertEquals("0", fields(order(140004), "ifNotComment"));
    }

    /** A photo for one product, then for another, then the first again: the first keeps both. */
    @Test
    public void keepsEachProductsPhotos() throws Exception {
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        click(row(list(screen, 4), 0).findViewById(R.id.tv_again_finish_evaluate));
        ViewGroup goods = follow(PostCommentsActivity.class).findViewById(R.id.lil_add_evaluate);
        // Picks go to product 0, then 1, then 0 again; the first strip must then hold two
        // pictures, so a pick for one product does not clear another's.
        for (int sku : new int[]{0, 1, 0}) {
            pickPicture(goods.getChildAt(sku).findViewById(R.id.iv_goods_img));
        }
        assertEquals(2, ((ViewGroup) goods.getChildAt(0).findViewById(R.id.lil_add_img)).getChildCount() - 1);
    }

    /** After-sale has nothing to list and leads home. */
    @Test
    public void afterSaleLeadsHome() {
        signIn("13800000001");
        AfterSaleActivity sale = launch(AfterSaleActivity.class);
        // With nothing to list, the empty view shows and the refreshing list is gone.
        assertEquals(View.VISIBLE, sale.findViewById(R.id.rtl_no_sale).getVisibility());
        assertEquals(View.GONE, sale.findViewById(R.id.rtl_refresh_sale).getVisibility());
        click(sale, R.id.tv_to_home);
        assertTrue(sale.isFinishing());
    }

    /** OrderFragment, which no screen opens, lists the orders, opens an unpaid one and deletes a closed one when it is hosted. */
    @Test
    public void theOrderFragmentWorksWhenHosted() {
        signIn("13800000001");
        OrderFragment page = new OrderFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null right after.
        launch(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        RecyclerView all = page.getView().findViewById(R.id.rw_order);
        // Counts the adapter's data list; getItemCount would also count any header or load-more
        // footer the adapter adds.
        assertEquals(9, dataCount(all));
        assertEquals("交易完成", texts(row(all, 3), R.id.tv_order_status));
        // Row 3's goods are a nested RecyclerView, and tapping its first row opens the order's
        // details.
        click(row(row(all, 3).findViewById(R.id.rv_order_list), 0));
        assertEquals("DD20240605140004", text(follow(OrderDetailsActivity.class), R.id.tv_order_num));
        click(row(all, 0));
        assertEquals(140001, passed(started(OrderDetailsActivity.class)));
        // Row 6 is unpaid 130503, whose settlement screen shows its amount.
        click(row(all, 6));
        assertEquals("¥4100.00", text(follow(OrderSettlementActivity.class), R.id.tv_order_result_money));
        // Row 5 is closed 140006.
        click(row(all, 5).findViewById(R.id.tv_again_finish_del));
        answer(true);
        assertEquals("删除成功", toast());
        assertNull(order(140006));
    }

    /** From Mine, notices page by page; opening one shows its order and marks it read. */
    @Test
    public void readsNoticesAndOpensTheirOrders() {
        click(mine(), R.id.iv_me_tip);
        MessageListActivity notices = follow(MessageListActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_message);
        // The first page holds ten notices; position 10 is the row after them, and scrolling to it
        // asks for the next page, bringing the data to eleven.
        assertEquals(10, dataCount(list));
        assertEquals("订单已付款 您的订单DD20240610140001已付款，等待商家发货", texts(row(list, 0), R.id.tv_message_title, R.id.tv_message_content));
        row(list, 10);
        later(1);
        assertEquals(11, dataCount(list));
        // The newest notice is unread, shown by its tip dot; opening it sets ifRead 1 on notice
        // 140110 and hides the dot.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.view_tip).getVisibility());
        click(row(list, 0));
        assertEquals(140001, passed(started(OrderDetailsActivity.class)));
        assertEquals("1", fields(store().find("notices", "noticeId", "140110"), "ifRead"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.view_tip).getVisibility());
    }

    /** The Mine tab, signed in as zhangsan. */
    private static MainActivity mine() {
        // Unlike MineTest's helper of the same name, this one always signs in, with the account
        // the other tests here use.
        signIn("13800000001");
        MainActivity mall = launch(MainActivity.class);
        click(mall, R.id.lil_mine);
        return mall;
    }

    private static int dataCount(RecyclerView list) {
        // The cast means this works only on lists backed by a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static long cart(long skuId) {
        // Only buyerUserId 1001's cart rows are searched; the first row with the sku wins, and a
        // sku with no row counts as 0.
        for (JsonObject row : store().where("carts", "buyerUserId", 1001)) {
            if (Store.num(row, "skuId", 0) == skuId) {
                return Store.num(row, "number", 0);
            }
        }
        return 0;
    }

    private static JsonObject newestNotice() {
        // The last stored row is taken as the newest, so this depends on the store keeping
        // insertion order; an empty notices list throws.
        List<JsonObject> all = store().list("notices");
        return all.get(all.size() - 1);
    }
}
