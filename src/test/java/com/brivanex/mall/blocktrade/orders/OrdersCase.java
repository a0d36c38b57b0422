package com.brivanex.mall.blocktrade.orders;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/** Helpers of the order tests: the order tabs and their rows, shown buttons, started screens, the app's dialogs. */
abstract class OrdersCase extends AppTestCase {
    /** A row's action buttons, in the order the card shows them. */
    static final int[] ACTIONS = {R.id.tv_again_cancel_receiving, R.id.tv_order_add, R.id.tv_order_wuliu2, R.id.tv_again_finish_del,
            R.id.tv_again_finish_delivery, R.id.tv_again_finish_receiving, R.id.tv_again_finish_buy, R.id.tv_again_finish_evaluate};

    /** My orders as Mine opens them, on a tab (0 all, 1 to pay, 2 to ship, 3 to receive), for zhangsan. */
    static OrderActivity orders(int tab) {
        signIn("13800000001");
        return launch(OrderActivity.class, opened(OrderActivity.class, tab));
    }

    /** Taps a tab's title. */
    static void tab(OrderActivity screen, String title) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.indicator_order).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        click((View) found.get(0).getParent().getParent());
    }

    static RecyclerView list(OrderActivity screen, int tab) {
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + tab);
        return page.getView().findViewById(R.id.rw_order);
    }

    /** Each order row as "orderId status". */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size(); i++) {
            View row = row(list, i);
            String number = ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString();
            out.add(number.substring(number.length() - 6) + " " + ((TextView) row.findViewById(R.id.tv_order_status)).getText());
        }
        return out;
    }

    /** The texts of those of the views that are shown, joined by spaces. */
    static String shown(View root, int... ids) {
        StringJoiner out = new StringJoiner(" ");
        for (int id : ids) {
            View v = root.findViewById(id);
            boolean visible = true;
            for (View p = v; p != null && p != root.getParent(); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                visible &= p.getVisibility() == View.VISIBLE;
            }
            if (visible) {
                out.add(((TextView) v).getText());
            }
        }
        return out.toString();
    }

    static JsonObject order(long orderId) {
        return store().find("orders", "orderId", orderId);
    }

}
