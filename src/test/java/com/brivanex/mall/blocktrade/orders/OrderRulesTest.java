/*
 * Checks the order rules by driving the order screens as a user would. The helpers sign in, open a
 * tab, and read the labels of the action buttons that are visible on a list row or on an order's
 * detail screen. The tests then tap those buttons, confirm the dialog and follow the screen that
 * starts. Each test ends by checking the toast, the alert or the test store's copy of the order.
 * The store keeps fields as strings, so a state is compared as "1" rather than 1.
 */
package com.brivanex.mall.blocktrade.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.mine.order.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import per.wsj.library.AndRatingBar;

/** The rules the order jobs rest on: what each state allows, what may be deleted, what a review needs. */
public class OrderRulesTest extends OrdersCase {
    /**
     * The detail screen uses its own button ids, so detailActions reads these ids and not the list
     * row's ACTIONS.
     */
    private static final int[] DETAIL_ACTIONS = {R.id.tv_order_wuliu2, R.id.tv_again_finish_del, R.id.tv_again_finish_del1,
            R.id.tv_again_buy, R.id.tv_again_finish_evaluate};

    /** The actions each state shows, in the list and on the detail; confirming an order no longer awaiting receipt is refused. */
    @Test
    public void eachStateAllowsItsActions() {
        OrderActivity screen = orders(0);
        RecyclerView all = list(screen, 0);
        List<String> actions = new ArrayList<>();
        // The first seven rows of the all-orders tab each carry a different state, and each entry
        // holds that row's visible labels joined by spaces.
        for (int i = 0; i < 7; i++) {
            actions.add(shown(row(all, i), ACTIONS));
        }
        // Row 0 awaits shipping and offers only the reminder, while rows 1 to 4 offer logistics,
        // and rows 3 and 4 add the review action or the already-reviewed label. Row 5 offers only
        // delete, and row 6 offers cancel and pay.
        assertEquals(List.of("提醒发货", "查看物流", "查看物流", "查看物流 去评价", "查看物流 已评价", "删除订单", "取消订单 去付款"), actions);
        tab(screen, "待收货");
        // list takes the pager index, so index 3 is the to-receive page shown after the tab tap.
        assertEquals("查看物流 确认收货", shown(row(list(screen, 3), 0), ACTIONS));
        tab(screen, "交易成功");
        assertEquals("查看物流 删除订单 再次购买 去评价", shown(row(list(screen, 4), 0), ACTIONS));

        // For the same orders, the detail screen shows the actions that fit each order's state.
        assertEquals("提醒发货", detailActions(140001));
        assertEquals("查看物流 确认收货", detailActions(140002));
        assertEquals("查看物流 再次购买 去评价", detailActions(140004));

        // A fresh screen on the to-receive tab draws its row while order 140002 still awaits
        // receipt.
        RecyclerView toReceive = list(orders(3), 3);
        // The state changes only after the row is drawn, so the confirm button stays visible and
        // the check happens on the confirm.
        order(140002).addProperty("state", 4);
        click(row(toReceive, 0).findViewById(R.id.tv_again_finish_receiving));
        // Accepts the confirm dialog, and the refusal then comes back as an alert rather than a
        // toast.
        answer(true);
        assertEquals("只有待收货的订单可以确认收货", alert());
    }

    /** Only a finished or closed order is deleted: the closed-order screen the cancel screen's back key opens refuses an unpaid one. */
    @Test
    public void onlyFinishedOrClosedOrdersAreDeleted() {
        // Opens the to-pay tab (index 1) and taps cancel on its third row, which the final check
        // shows to be order 130501 in state 1.
        click(row(list(orders(1), 1), 2).findViewById(R.id.tv_again_cancel_receiving));
        OrderCancelActivity cancel = follow(OrderCancelActivity.class);
        // A back key press on the cancel screen opens the closed-order screen, which follow picks
        // up as the next started activity.
        cancel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        OrderCloseActivity closed = follow(OrderCloseActivity.class);
        click(closed, R.id.tv_again_cancel_receiving);
        answer(true);
        assertEquals("只有交易成功或已关闭的订单可以删除", toast());
        // The refused delete leaves the stored state at "1".
        assertEquals("1", fields(order(130501), "state"));
    }

    /** A review is sent only with every score of every product; a reviewed order opens no review. */
    @Test
    public void aReviewNeedsEveryScore() {
        OrderActivity screen = orders(0);
        tab(screen, "交易成功");
        // Row 1 is already reviewed, so tapping it starts no screen and the started-activity queue
        // stays empty.
        click(row(list(screen, 4), 1).findViewById(R.id.tv_again_finish_evaluate));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(row(list(screen, 4), 0).findViewById(R.id.tv_again_finish_evaluate));
        PostCommentsActivity review = follow(PostCommentsActivity.class);
        ViewGroup goods = review.findViewById(R.id.lil_add_evaluate);
        // Submitting with nothing chosen first asks for the satisfaction choice.
        click(review, R.id.bisbtn_suer);
        assertEquals("请对商品满意度进行评价!", toast());
        // Each product row in lil_add_evaluate gets its satisfaction choice, and the choice must
        // be made on every row.
        for (int sku = 0; sku < goods.getChildCount(); sku++) {
            click(goods.getChildAt(sku).findViewById(R.id.rtl_bad_comment));
        }
        String[] asks = {"请给商品描述进行评分!", "请给物流进行评分!", "请给服务态度进行评分!"};
        int[] bars = {R.id.ratingbar1, R.id.ratingbar2, R.id.ratingbar3};
        // The checks run in a fixed order: each submit names the first score still missing, so
        // filling bar i on every product moves the next submit on to bar i+1.
        for (int i = 0; i < bars.length; i++) {
            click(review, R.id.bisbtn_suer);
            assertEquals(asks[i], toast());
            for (int sku = 0; sku < goods.getChildCount(); sku++) {
                ((AndRatingBar) goods.getChildAt(sku).findViewById(bars[i])).setRating(3);
            }
        }
        // One comment is stored, and order 140004 has ifNotComment set to "1".
        assertEquals(1, store().list("comments").size());
        assertEquals("1", fields(order(140004), "ifNotComment"));
    }

    private static String detailActions(int orderId) {
        // Opens the detail screen with the intent that opened builds for this order id, and reads
        // the labels from the whole window.
        Activity detail = launch(OrderDetailsActivity.class, opened(OrderDetailsActivity.class, orderId));
        return shown(detail.getWindow().getDecorView(), DETAIL_ACTIONS);
    }
}
