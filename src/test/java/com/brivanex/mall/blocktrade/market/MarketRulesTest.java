package com.brivanex.mall.blocktrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.home.market.AddFollowActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketHomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketInfoActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.PriceManagementActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.ProductInfoActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MarketInfoFragment;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the market jobs rest on: rise and fall, sorting, date ranges, following twice, permission. */
public class MarketRulesTest extends MarketTestCase {

    private static int colour(View rows, String name) {
        return ((TextView) row(rows, name).findViewById(R.id.market_price_morning)).getCurrentTextColor();
    }

    @Test
    public void riseAndFallCompareTodayWithTheLastQuoteBefore() throws Exception {
        View fresh = board(launch(MarketInfoActivity.class), "1");
        shows(List.of("白菜 1.50 1.30", "土豆 1.80 2.00", "西红柿 待更新 3.00", "苹果 5.00 5.00"),
                () -> rows(fresh, R.id.market_name, R.id.market_price_morning, R.id.market_price_afternoon).subList(0, 4));
        shows(Color.parseColor("#FF4747"), () -> colour(fresh, "白菜"));
        shows(Color.parseColor("#00AA5B"), () -> colour(fresh, "土豆"));
        shows(Color.BLACK, () -> colour(fresh, "苹果"));
        shows(View.INVISIBLE, () -> row(fresh, "苹果").findViewById(R.id.iv_morning).getVisibility());

        todayQuote("苹果").addProperty("price", "4.00");
        View after = board(launch(MarketInfoActivity.class), "1");
        shows(Color.parseColor("#00AA5B"), () -> colour(after, "苹果"));
    }

    @Test
    public void pricesSortByLatestPriceAndByChange() throws Exception {
        MarketHomeActivity home = launch(MarketHomeActivity.class);
        click((View) withText(home.findViewById(R.id.cascadeTabView), "矿产资源").getParent());
        ViewGroup bar = home.findViewById(R.id.blueSortBar);
        String[][] orders = {{"碎石", "机制砂", "河砂"}, {"河砂", "机制砂", "碎石"}, {"机制砂", "碎石", "河砂"}, {"河砂", "碎石", "机制砂"}};
        for (int i = 0; i < 4; i++) {
            click(bar.getChildAt(1 + i / 2));
            shows(List.of(orders[i]), () -> rows(home.findViewById(R.id.recyclerView), R.id.tv_market_name));
        }
    }

    @Test
    public void figuresKeepToTheirDateRangesAndThePickerSendsTheMonth() throws Exception {
        for (String[] quote : new String[][]{{"-40", "0.50"}, {"-10", "2.00"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("classifyId", "170101");
            row.addProperty("productName", "白菜");
            row.addProperty("date", LocalDate.now().plusDays(Integer.parseInt(quote[0])).toString());
            row.addProperty("price", quote[1]);
            store().add("marketPrices", row);
        }
        ProductInfoActivity info = launch(ProductInfoActivity.class, with(ProductInfoActivity.class, product("170101", "白菜")));
        shows("1.33 1.00 " + LocalDate.now().minusDays(8) + " 2.00", () -> text(info, R.id.tv_product_seven_day_avg) + " "
                + text(info, R.id.tv_product_min) + " " + text(info, R.id.tv_product_min_date) + " " + text(info, R.id.tv_product_max));

        WebView web = info.findViewById(R.id.web_content);
        Object page = shadowOf(web).getJavascriptInterface("android");
        Method showDatePicker = page.getClass().getMethod("showDatePicker");
        showDatePicker.setAccessible(true);
        showDatePicker.invoke(page);
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        View years = picker.findViewById(R.id.picker_year);
        float oneYearDown = years.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            years.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 10, 100 + touch[1] * oneYearDown, 0));
        }
        later(200);
        click(picker.findViewById(R.id.tv_confirm));
        LocalDate today = LocalDate.now();
        assertEquals("javascript:onDateChange(\"" + (today.getYear() - 1) + "\",\"" + today.getMonthValue() + "\")",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void followingTwiceAddsNothing() throws Exception {
        signIn("13800000001");
        AddFollowActivity add = launch(AddFollowActivity.class);
        click(withText(add.findViewById(R.id.lgl_label), "白菜"));
        click(add.findViewById(R.id.tv_confirm));
        shows("已关注，请勿重复关注", () -> toast());
        assertFalse(add.isFinishing());
        click(withText(add.findViewById(R.id.lgl_label), "苹果"));
        click(add.findViewById(R.id.tv_confirm));
        shows("关注成功", () -> toast());
        shows(List.of("白菜", "猪肉", "苹果"), () -> follows("10001"));
        ProductInfoActivity info = launch(ProductInfoActivity.class, with(ProductInfoActivity.class, product("170102", "苹果")));
        shows("已关注", () -> text(info, R.id.tv_product_concerned));
    }

    @Test
    public void priceManagementNeedsModulePermission() throws Exception {
        signIn("13800000002");
        PriceManagementActivity none = launch(PriceManagementActivity.class);
        shows(View.VISIBLE, () -> none.findViewById(R.id.ll_price_management_no).getVisibility());
        shows(View.GONE, () -> none.findViewById(R.id.ll_price_management_yes).getVisibility());
        click(host(new MarketInfoFragment()).findViewById(R.id.ll_price_sand));
        shows("没有权限，请联系管理员申请", () -> toast());

        signIn("13900000003");
        PriceManagementActivity sandOnly = launch(PriceManagementActivity.class);
        for (int row : new int[]{R.id.ll_price_fram, R.id.ll_price_sand, R.id.ll_price_concrete, R.id.ll_price_grain_oil}) {
            shows(row == R.id.ll_price_sand, () -> sandOnly.findViewById(row).getVisibility() == View.VISIBLE);
        }
    }
}
