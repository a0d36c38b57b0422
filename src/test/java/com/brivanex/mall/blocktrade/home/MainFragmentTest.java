/*
 * Robolectric tests that drive the home screen's main page against a stub backend, then check what
 * the page shows or which screen it starts. Each test edits records in the shared store, sometimes
 * after the page is already open. Typical edits are trade records, banners, products, enterprise
 * states and base URLs. A test then triggers a refresh, tab tap, scroll or click, runs the main
 * looper for a set time and asserts on views or started intents. The private helpers at the end
 * find channel pages among the main fragment's child fragments and read their goods lists, in the
 * order the fragment manager lists them.
 */
package com.brivanex.mall.blocktrade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.WebloadActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketInfoActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.GoodsRecommendB2CFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.GoodsRecommendFragment;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mallstub.Store;
import mallstub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class MainFragmentTest extends HomeTestCase {

    /**
     * Finds the view showing the acronym inside the transaction list and reads the total value
     * from its parent, so the label and its value must sit directly in the same card layout.
     */
    private static String card(HomeActivity home, String acronym) {
        View card = (View) text(home.findViewById(R.id.recyclerView_transaction), acronym).getParent();
        return ((TextView) card.findViewById(R.id.bg_main_total_value)).getText().toString();
    }

    @Test
    public void bannerAndTradeFiguresRefreshOnPull() {
        HomeActivity home = home();
        // The pager is looked up once and asked again after the refresh, so the final count only
        // changes if the refresh updates this same ViewPager.
        ViewPager banner = first(home.findViewById(R.id.banner_top), ViewPager.class);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("505.20", card(home, "GMV"));
        assertEquals("5", card(home, "PO"));
        assertEquals(7, ((RecyclerView) home.findViewById(R.id.recyclerView_transaction)).getAdapter().getItemCount());

        // One extra record of 100000 in the BBV sector: after the refresh GMV goes from 505.20 to
        // 515.20, so the amount shows as 10.00 on the card, and PO counts one more record, 5 to 6.
        JsonObject trade = new JsonObject();
        trade.addProperty("sector", "BBV");
        trade.addProperty("amount", 100000);
        trade.addProperty("day", "2024-03-04");
        store().add("tradeRecords", trade);
        // Setting state 0 on banner 90002 takes it out of the next answer, which drops the pager
        // from 2 pages to 1.
        store().find("homeBanners", "id", "90002").addProperty("state", 0);
        // The refresh callback is called directly instead of through a swipe; the 800 ms of looper
        // time lets posted and delayed callbacks run before settle.
        mainFragment(home).onRefresh();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        settle();

        assertEquals("515.20", card(home, "GMV"));
        assertEquals("6", card(home, "PO"));
        assertEquals("128.80", card(home, "DT"));
        assertEquals("218.00", card(home, "BBV"));
        assertEquals(1, banner.getAdapter().getCount());
    }

    @Test
    public void marketBoardsShowPriceStatesAndOpenMore() {
        HomeActivity home = home();
        View board = home.findViewById(R.id.market_fragmentContainer);
        // Each commodity row holds its name and its price; the price colour is checked per row,
        // and "---" stands where no earlier price exists.
        TextView cabbage = (TextView) ((View) text(board, "白菜").getParent()).findViewById(R.id.tv_today_price);
        assertEquals("1.50", cabbage.getText().toString());
        assertEquals(home.getColor(R.color.tv_red_FF4747), cabbage.getCurrentTextColor());
        View potato = (View) text(board, "土豆").getParent();
        assertEquals(home.getColor(R.color.green), ((TextView) potato.findViewById(R.id.tv_today_price)).getCurrentTextColor());
        assertNotNull("eggs have no earlier price", text((View) text(board, "鸡蛋").getParent(), "---"));

        // Choosing the "农粮大宗" tab replaces the rows inside the same container, which is why "白菜"
        // is no longer found there.
        tap(home.findViewById(R.id.market_tabView), "农粮大宗");
        assertNull(text(board, "白菜"));
        TextView oil = (TextView) ((View) text(board, "菜籽油").getParent()).findViewById(R.id.tv_today_price);
        assertEquals(home.getColor(R.color.tv_gray_303133), oil.getCurrentTextColor());

        // Cleared first so that started returns the screen opened by "更多"; its "IntentUtil" extra
        // is expected to be 1 with this tab chosen, and -1 is the default that marks a missing
        // extra.
        clearStarted();
        tap(board, "更多");
        assertEquals(1, started(MarketInfoActivity.class).getIntExtra("IntentUtil", -1));
    }

    @Test
    public void guestBrowsesTheB2CChannelsAndOpensGoodsThere() {
        // No sign-in here, so the channels are those a guest gets.
        HomeActivity home = home();
        View channels = home.findViewById(R.id.indicator_main);
        assertNotNull(text(channels, "大宗"));
        assertNotNull(text(channels, "卫具"));

        tap(channels, "建材");
        // Cleared after the channel tap so that only the tap on the good counts; for a guest the
        // good opens the B2C entry with its product and shop ids as strings.
        clearStarted();
        tap(home.findViewById(R.id.vp_main_viewpager), "普通硅酸盐水泥");
        Intent entry = started(B2CEntryActivity.class);
        assertEquals("110323", entry.getStringExtra("productId"));
        assertEquals("110101", entry.getStringExtra("shopId"));
    }

    @Test
    public void theChannelsKeepTheirGoodsWhenTheHomeIsRecreated() {
        // recreate is a controller call, so the home is built through Robolectric directly; the
        // goods lists read before and after must match page for page.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        List<List<String>> before = channelGoods(home.get());
        // One channel must match this list exactly, in this order; the message prints all pages if
        // it fails.
        assertTrue(before.toString(), before.contains(List.of("不锈钢水龙头", "节水马桶")));
        home.recreate();
        settle();
        assertEquals(before, channelGoods(home.get()));
        // The guest's activity is torn down before signing in, so the enterprise check reads only
        // the new home.
        home.pause().stop().destroy();

        signIn("13809070001");
        ActivityController<HomeActivity> enterprise = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        List<List<String>> fixed = channelGoods(enterprise.get());
        // For the signed-in enterprise the first channel page holds the cement good.
        assertTrue(fixed.toString(), fixed.get(0).contains("普通硅酸盐水泥"));
        enterprise.recreate();
        settle();
        assertEquals(fixed, channelGoods(enterprise.get()));
        enterprise.pause().stop().destroy();
    }

    @Test
    public void furtherGoodsOfAChannelComeFromTheMallOfItsFirstPage() throws Exception {
        // A second stub server serves as the B2C mall; the finally block points the property back
        // to the shared server and stops this one, so later tests see the usual domain.
        StubServer b2c = new StubServer(0);
        b2c.start();
        try {
            System.setProperty("mall.b2cDomain", b2c.getUrl());
            // the B2C mall sells the goods, the platform's own service no longer does
            store().list("products").forEach(p -> p.addProperty("state", 0));
            // The bulk channel's first page has 10 goods; scrolling to the last row asks for the
            // next page, and after 900 ms 3 more from the B2C server make 13.
            RecyclerView bulk = channelList(home(), "有机大米 10kg");
            assertEquals(10, goods(bulk).size());
            row(bulk, bulk.getAdapter().getItemCount() - 1);
            afterMillis(900);
            assertEquals(13, goods(bulk).size());

            // an enterprise whose confirmation is withdrawn while its home is open
            JsonObject user = signIn("13809070001");
            HomeActivity home = home();
            // The enterprise is withdrawn only after its home opened, so the channel's first page
            // came while it was confirmed; its next page still brings 10 more, 10 to 20.
            store().find("enterprises", "buyerUserId", Store.str(user, "buyerUserId")).addProperty("state", 0);
            tap(home.findViewById(R.id.indicator_main), "智慧工地");
            RecyclerView all = channelList(home, "抽纸 24包");
            assertEquals(10, goods(all).size());
            row(all, all.getAdapter().getItemCount() - 1);
            afterMillis(900);
            assertEquals(20, goods(all).size());
        } finally {
            System.setProperty("mall.b2cDomain", TestBaseApp.server.getUrl());
            b2c.stop();
        }
    }

    @Test
    public void anEnterpriseConfirmedWhileItsHomeIsOpenOpensTheGoodsOfALaterChannel() {
        // The enterprise is unconfirmed when the home opens and confirmed just after; the good in
        // the later "建材" channel must then open goods details with product id 110323, instead of
        // the B2C entry a guest gets.
        JsonObject user = signIn("13809070001");
        JsonObject enterprise = store().find("enterprises", "buyerUserId", Store.str(user, "buyerUserId"));
        enterprise.addProperty("state", 0);
        HomeActivity home = home();
        enterprise.addProperty("state", 1);
        tap(home.findViewById(R.id.indicator_main), "建材");
        clearStarted();
        tap(home.findViewById(R.id.vp_main_viewpager), "普通硅酸盐水泥");
        assertEquals(110323, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    public void aChannelPageLostOnTheNetworkKeepsTheGoodsShownAndIsAskedForAgain() {
        RecyclerView bulk = channelList(home(), "有机大米 10kg");
        // The failed page must leave the list visible with its 10 goods.
        nextPageWhileDown(bulk, "mall.b2cDomain");
        assertEquals(View.VISIBLE, bulk.getVisibility());
        assertEquals(10, goods(bulk).size());
        click(row(bulk, bulk.getAdapter().getItemCount() - 1)); // the footer's retry
        // After 900 ms the retried page answers from the restored server, 10 to 13.
        afterMillis(900);
        assertEquals(13, goods(bulk).size());

        signIn("13809070001");
        HomeActivity home = home();
        tap(home.findViewById(R.id.indicator_main), "智慧工地");
        RecyclerView all = channelList(home, "抽纸 24包");
        // Same check for the enterprise channel, whose pages come from the "mall.domain" base URL;
        // the retry brings it to 20.
        nextPageWhileDown(all, "mall.domain");
        assertEquals(View.VISIBLE, all.getVisibility());
        click(row(all, all.getAdapter().getItemCount() - 1));
        afterMillis(900);
        assertEquals(20, goods(all).size());
    }

    @Test
    public void cityPickerTakesTheLocatedCity() {
        HomeActivity home = home();
        // Opening the picker shows the locating text; 2000 ms of looper time lets the location
        // answer arrive before the city is chosen.
        click(home.findViewById(R.id.tv_select_city));
        assertNotNull(text(dialog(), "正在定位…"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        settle();
        tap(dialog(), "兰坪");
        assertEquals("兰坪", ((TextView) home.findViewById(R.id.tv_select_city)).getText().toString());
    }

    @Test
    public void partnerMiniProgramIsOpenedOnlyAfterConsent() {
        // The consent alert must carry exactly this text, and confirming must close it.
        BaseApp.getInstance().initSDK();
        HomeActivity home = home();
        click(home.findViewById(R.id.fragment_main_aboutus));
        assertEquals("即将为您跳转再生资源微信小程序，同意请点击“确定”。", awaitAlert());
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webModuleOpensItsPage() {
        HomeActivity home = home();
        // Cleared so follow picks up the web screen from this click; its title and the URL loaded
        // into its WebView are checked.
        clearStarted();
        click(home.findViewById(R.id.tv_main_collection));
        WebloadActivity web = follow(WebloadActivity.class);
        assertEquals("智采", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(CommonConstants.SmartPick, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** Scrolls to the list's end while the base URL under key points at a server that is down. */
    private static void nextPageWhileDown(RecyclerView list, String key) {
        whileDown(key, () -> {
            // Scrolling to the last row asks for the next page; 900 ms gives the failing request
            // time to finish while the URL is still down.
            row(list, list.getAdapter().getItemCount() - 1);
            afterMillis(900);
        });
    }

    /** The names of the goods each channel page of the home shows. */
    private static List<List<String>> channelGoods(HomeActivity home) {
        List<List<String>> pages = new ArrayList<>();
        // Only the two goods page types with a created view count, so pages not yet created are
        // left out of the result.
        for (Fragment page : mainFragment(home).getChildFragmentManager().getFragments()) {
            if ((page instanceof GoodsRecommendB2CFragment || page instanceof GoodsRecommendFragment) && page.getView() != null) {
                pages.add(goods(page.getView().findViewById(R.id.recyclerView_goods_recom)));
            }
        }
        return pages;
    }

    /** The goods list of the channel page whose first good is the one named. */
    private static RecyclerView channelList(HomeActivity home, String first) {
        for (Fragment page : mainFragment(home).getChildFragmentManager().getFragments()) {
            RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView_goods_recom);
            // indexOf equal to 0 demands the named good first, not anywhere in the list; pages
            // without a view or list are passed over.
            if (list != null && goods(list).indexOf(first) == 0) {
                return list;
            }
        }
        // Fails the test here instead of returning null to the caller.
        throw new AssertionError("no channel starts with " + first);
    }
}
