/*
 * Drives each market-price screen through one user task under Robolectric, and checks both what
 * the screen shows and what the store holds afterwards. signIn picks a user, launch, started or
 * host opens a screen, and click and type act on it. shows re-reads a value while idling the main
 * looper until it matches, so replies that arrive late still count. Products pass between screens
 * as a MyFollowEntity.RecordsDao in the "IntentUtil" extra: product and with build it, and the
 * intent that started returns carries it back. Where a step lands after a delay, afterMillis(800)
 * comes before the next read.
 */
package com.brivanex.mall.blocktrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.market.MyFollowEntity;
import com.brivanex.mall.blocktrade.view.activity.home.market.AddFollowActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.FarmMarketActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.FollowMarketActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketHomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketInfoActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.MarketSearchActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.PriceManagementActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.ProductInfoActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.SandManageActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MarketInfoFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.market.BuildingMaterialsFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.market.NLDZFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.market.SandFragment;
import com.brivanex.mall.blocktrade.view.mydialog.FarmSelectDialog;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One test a job of the market-price screens. */
public class MarketJobsTest extends MarketTestCase {

    /**
     * User 13800000001 follows 白菜 and 猪肉, so the home screen heads its top row with "我的关注" and
     * lists exactly that pair.
     */
    @Test
    public void marketHomeShowsFollowsNewsTabsAndPrices() throws Exception {
        signIn("13800000001");
        MarketHomeActivity home = launch(MarketHomeActivity.class);
        shows("我的关注", () -> text(home, R.id.tv_market_type));
        shows(List.of("白菜", "猪肉"), () -> rows(home.findViewById(R.id.rv_top_show), R.id.tv_market_title));
        assertTrue(((ViewGroup) home.findViewById(R.id.vf)).getChildCount() > 0);
        View list = home.findViewById(R.id.recyclerView);
        // Each row joins name, latest price and change against the previous quote. 白菜 at 1.50
        // after 1.30 gives 0.20 / 1.30 = +15.38%, and 土豆 at 1.80 after 2.00 gives -0.20 / 2.00 =
        // -10.00%. 西红柿 has no morning quote today on the boards, so it shows "- - -".
        shows(List.of("白菜 1.50 +15.38%", "土豆 1.80 -10.00%", "西红柿 3.00 - - -"),
                () -> rows(list, R.id.tv_market_name, R.id.tv_market_price, R.id.tv_market_up_down));

        // The click goes to the tab label's parent view, the tab item. The list then switches to
        // that category's three products, and the sort bar's name header switches to 元/吨.
        click((View) withText(home.findViewById(R.id.cascadeTabView), "矿产资源").getParent());
        shows(List.of("河砂", "机制砂", "碎石"), () -> rows(list, R.id.tv_market_name));
        shows("名称(单位:元/吨)", () -> rows(home.findViewById(R.id.blueSortBar), R.id.tv_name).get(0));
        click(row(list, "机制砂"));
        // started returns the intent the row click fired; its IntentUtil extra holds the chosen
        // product, here classifyId 19 and name 机制砂.
        MyFollowEntity.RecordsDao opened = (MyFollowEntity.RecordsDao) started(ProductInfoActivity.class).getSerializableExtra("IntentUtil");
        assertEquals("19 机制砂", opened.getClassifyId() + " " + opened.getProductName());
        // With follows present, the jump link opens the follow list; the next test shows it leads
        // to AddFollowActivity when there are none.
        click(home.findViewById(R.id.tv_market_type_jump));
        started(FollowMarketActivity.class);
    }

    @Test
    public void marketHomeRecommendsWithoutFollowsAndAddsFollows() throws Exception {
        // User 13800000002 has no follows, so the heading becomes "热门行情推荐" and the top row lists
        // six recommended products instead.
        signIn("13800000002");
        MarketHomeActivity home = launch(MarketHomeActivity.class);
        shows("热门行情推荐", () -> text(home, R.id.tv_market_type));
        shows(List.of("白菜", "苹果", "猪肉", "大米", "机制砂", "C30混凝土"), () -> rows(home.findViewById(R.id.rv_top_show), R.id.tv_market_title));
        click(home.findViewById(R.id.tv_market_type_jump));
        started(AddFollowActivity.class);
    }

    @Test
    public void searchFindsProductsAndKeepsHistory() throws Exception {
        MarketSearchActivity search = launch(MarketSearchActivity.class);
        // History is cleared first, behind a confirm dialog, so the history checked at the end
        // holds only this test's pick.
        click(search.findViewById(R.id.btn_delete));
        confirm();
        shows(List.of("白菜", "苹果", "猪肉", "大米", "机制砂", "C30混凝土"),
                () -> rows(search.findViewById(R.id.rw_recommend), R.id.tv_transport));
        // Typing alone runs the search, with no button pressed. Results show the name plus its
        // category in full-width brackets, and "砂" matches two products.
        type(search.getWindow().getDecorView(), R.id.et_search, "砂");
        View results = search.findViewById(R.id.recyclerView);
        shows(List.of("河砂（砂石）", "机制砂（砂石）"), () -> rows(results, R.id.tv_history));
        click(withText(results, "机制砂（砂石）"));
        started(ProductInfoActivity.class);

        // A second launch reads the saved history. Tapping the 机制砂 entry (its label's parent)
        // searches that name again and finds one result.
        MarketSearchActivity again = launch(MarketSearchActivity.class);
        click((View) withText(again.findViewById(R.id.historyList), "机制砂").getParent());
        shows(List.of("机制砂（砂石）"), () -> rows(again.findViewById(R.id.recyclerView), R.id.tv_history));
    }

    @Test
    public void productInfoShowsFiguresAndFollowsAndUnfollows() throws Exception {
        signIn("13800000002");
        ProductInfoActivity info = launch(ProductInfoActivity.class, with(ProductInfoActivity.class, product("170101", "白菜")));
        shows("白菜市场行情", () -> text(info, R.id.tv_title));
        // The figures are day price, change, percent, unit and date. 1.50 against a previous 1.30
        // is +0.20, and 0.20 / 1.30 = +15.38%. The date must be today, so the expected text is
        // built from LocalDate.now().
        shows("1.50 +0.20 +15.38% 单位:元/斤 " + LocalDate.now(), () -> text(info, R.id.tv_product_day_avg) + " "
                + text(info, R.id.tv_product_range) + " " + text(info, R.id.tv_product_percent) + " "
                + text(info, R.id.tv_product_unit) + " " + text(info, R.id.tv_product_time));
        // The trend chart is a local asset page; its query carries the product name
        // percent-encoded as UTF-8, the classify id and a server key.
        assertEquals("file:///android_asset/statistics/pages/market/price-trend.html?productName=%E7%99%BD%E8%8F%9C&classifyId=170101&targetServer=pub",
                shadowOf((WebView) info.findViewById(R.id.web_content)).getLastLoadedUrl());

        // Following takes one tap and shows up at once in user 10002's follows. Unfollowing asks
        // for confirmation and lands later, hence confirm() and the 800 ms wait before the label
        // reverts to "+关注".
        click(info.findViewById(R.id.tv_product_concerned));
        shows("已关注", () -> text(info, R.id.tv_product_concerned));
        shows(List.of("白菜"), () -> follows("10002"));
        click(info.findViewById(R.id.tv_product_concerned));
        confirm();
        afterMillis(800);
        shows("+关注", () -> text(info, R.id.tv_product_concerned));
        shows(List.of(), () -> follows("10002"));
    }

    @Test
    public void leavingRightAfterAProductRefreshDoesNotCrash() {
        // setup() brings the screen to resumed, and settle() lets its first load finish before
        // onRefresh starts another.
        ActivityController<ProductInfoActivity> screen = Robolectric.buildActivity(ProductInfoActivity.class,
                with(ProductInfoActivity.class, product("170101", "白菜"))).setup();
        settle();
        screen.get().onRefresh();
        // The screen is destroyed at once, then the clock runs 800 ms so any pending refresh work
        // arrives after destroy. The test passes only if nothing throws.
        screen.pause().stop().destroy();
        afterMillis(800);
    }

    @Test
    public void addFollowSendsTheChosenProducts() throws Exception {
        // Both picked labels go out in one save: the toast shows, the screen finishes, and user
        // 10002's follows become 苹果 then 大米, in that order.
        signIn("13800000002");
        AddFollowActivity add = launch(AddFollowActivity.class);
        click(withText(add.findViewById(R.id.lgl_label), "苹果"));
        click(withText(add.findViewById(R.id.lgl_label), "大米"));
        click(add.findViewById(R.id.tv_confirm));
        shows("关注成功", () -> toast());
        assertTrue(add.isFinishing());
        shows(List.of("苹果", "大米"), () -> follows("10002"));
    }

    @Test
    public void followListShowsSortsAndUnfollows() throws Exception {
        signIn("13800000001");
        FollowMarketActivity mine = launch(FollowMarketActivity.class);
        // The follow list fills after a delay, so the wait comes before its rows are read.
        afterMillis(800);
        View list = mine.findViewById(R.id.recyclerView_my_follow);
        // Each row joins name, unit, price and change. 猪肉's -3.33% matches 14.50 after a previous
        // 15.00: -0.50 / 15.00.
        shows(List.of("白菜 (元/斤) 1.50 +15.38%", "猪肉 (元/斤) 14.50 -3.33%"), () -> rows(list, R.id.my_follow_product_name,
                R.id.my_follow_product_unit, R.id.my_follow_price, R.id.my_follow_rangeShow));
        // Child 2 of the sort bar reorders the list so that 猪肉 comes before 白菜.
        click(((ViewGroup) mine.findViewById(R.id.blueSortBarmarket)).getChildAt(2));
        afterMillis(800);
        shows(List.of("猪肉", "白菜"), () -> rows(list, R.id.my_follow_product_name));

        // Unfollowing from the row's own button takes a confirm, a wait for the request and the
        // toast, then a second wait before the row disappears, leaving only 白菜.
        click(row(list, "猪肉").findViewById(R.id.my_follow_concerned));
        confirm();
        afterMillis(800);
        shows("已取消关注", () -> toast());
        afterMillis(800);
        shows(List.of("白菜"), () -> rows(list, R.id.my_follow_product_name));
    }

    @Test
    public void marketBoardsShowEachMarketsPrices() throws Exception {
        // Opened with market 3, the pager has eight pages and starts at index 3. board then finds
        // the page fragment whose "state" argument is "2" and reads that market's rows.
        MarketInfoActivity boards = launch(MarketInfoActivity.class, with(MarketInfoActivity.class, 3));
        ViewPager pager = boards.findViewById(R.id.market_info_viewpager);
        shows("8 3", () -> pager.getAdapter().getCount() + " " + pager.getCurrentItem());
        View page = board(boards, "2");
        // The columns are name, morning price and afternoon price.
        shows(List.of("河砂 125.00 120.00", "机制砂 95.00 100.00", "碎石 80.00 80.00"), () -> rows(page,
                R.id.market_name, R.id.market_price_morning, R.id.market_price_afternoon));
    }

    @Test
    public void priceManagementOpensThePermittedCategory() throws Exception {
        signIn("13800000001");
        PriceManagementActivity manage = launch(PriceManagementActivity.class);
        // User 13800000001 holds the grain-oil permission, so that row is visible. Tapping the
        // sand row opens SandManageActivity with market id "2" as its extra.
        shows(View.VISIBLE, () -> manage.findViewById(R.id.ll_price_grain_oil).getVisibility());
        click(manage.findViewById(R.id.ll_price_sand));
        assertEquals("2", started(SandManageActivity.class).getSerializableExtra("IntentUtil"));
    }

    @Test
    public void sandManageEditsAddsAndFindsPrices() throws Exception {
        signIn("13800000001");
        SandManageActivity sand = launch(SandManageActivity.class, with(SandManageActivity.class, "2"));
        View list = sand.findViewById(R.id.list_sand_manage);
        shows("价格（元/吨）", () -> text(sand, R.id.tv_unit));
        shows(List.of("河砂 125.00", "机制砂 95.00", "碎石 80.00"), () -> rows(list, R.id.tv_sand_name, R.id.tv_sand_price));

        // The row button opens a price popup; the typed "130" is saved and comes back as "130.00"
        // in today's 河砂 quote, confirmed by a toast.
        click(row(list, "河砂").findViewById(R.id.ll_sand_btn));
        type(popup(), R.id.et_pop_sand_prices, "130");
        click(popup().findViewById(R.id.tv_sand_pop_confirms));
        shows("修改成功", () -> toast());
        shows("130.00", () -> todayQuote("河砂").get("price").getAsString());

        // Adding a product uses a second popup with name and price fields. The new row comes last,
        // and 河砂 keeps its edited price.
        click(sand.findViewById(R.id.btn_add_sand));
        type(popup(), R.id.et_pop_sand_name, "天然砂");
        type(popup(), R.id.et_pop_sand_price, "110");
        click(popup().findViewById(R.id.tv_sand_pop_confirm));
        shows("添加成功", () -> toast());
        shows(List.of("河砂 130.00", "机制砂 95.00", "碎石 80.00", "天然砂 110.00"),
                () -> rows(list, R.id.tv_sand_name, R.id.tv_sand_price));

        // The category picker is a popup ListView whose item 1 reads 砂石. Within it, a name search
        // for "石" leaves only 碎石.
        click(sand.findViewById(R.id.tv_sand_select));
        ListView categories = (ListView) popup();
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        settle();
        shows("砂石", () -> text(sand, R.id.tv_sand_select));
        type(sand.getWindow().getDecorView(), R.id.et_sand_product_name, "石");
        click(sand.findViewById(R.id.btn_sand_product));
        shows(List.of("碎石 80.00"), () -> rows(sand.findViewById(R.id.list_sand_manage), R.id.tv_sand_name, R.id.tv_sand_price));
    }

    @Test
    public void screensNothingOpensShowAndSave() throws Exception {
        signIn("13800000001");
        // FarmMarketActivity is reached from MarketInfoFragment's farm row, and launch reuses the
        // exact intent that tap fired, extras included.
        click(host(new MarketInfoFragment()).findViewById(R.id.ll_price_fram));
        FarmMarketActivity farm = launch(FarmMarketActivity.class, started(FarmMarketActivity.class));
        View list = farm.findViewById(R.id.list_fram_market);
        // Rows with no morning quote today read "待更新". Only the first three rows are compared.
        shows(List.of("白菜 待更新", "土豆 1.90", "西红柿 待更新"), () -> rows(list, R.id.farm_name, R.id.morning_price).subList(0, 3));

        // Saving morning 1.40 and evening 1.60 fills both prices in the first row and writes
        // eveningPrice "1.60" into today's 白菜 quote.
        click(row(list, "白菜").findViewById(R.id.ll_add_price));
        type(popup(), R.id.et_farm_goods_pop_morning, "1.40");
        type(popup(), R.id.et_farm_goods_pop_evening, "1.60");
        click(popup().findViewById(R.id.tv_goods_pop_confirm));
        shows("修改成功", () -> toast());
        shows("白菜 1.40 1.60", () -> rows(list, R.id.farm_name, R.id.morning_price, R.id.evening_price).get(0));
        shows("1.60", () -> todayQuote("白菜").get("eveningPrice").getAsString());

        // The farm picker dialog is opened by hand and checked only for a shown sp_farm_select.
        new FarmSelectDialog().showDialog(farm.getSupportFragmentManager(), "farm");
        settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sp_farm_select).isShown());
    }

    @Test
    public void aFarmPriceSaveThatCannotBeSentSaysSo() {
        signIn("13800000001");
        click(host(new MarketInfoFragment()).findViewById(R.id.ll_price_fram));
        FarmMarketActivity farm = launch(FarmMarketActivity.class, started(FarmMarketActivity.class));
        click(row(farm.findViewById(R.id.list_fram_market), "白菜").findViewById(R.id.ll_add_price));
        type(popup(), R.id.et_farm_goods_pop_morning, "1.40");
        // whileDown keeps the named service unreachable only inside the block, so the confirm and
        // the failure toast must both happen there.
        whileDown("mall.marketApi", () -> {
            click(popup().findViewById(R.id.tv_goods_pop_confirm));
            shows("请求失败", () -> toast());
        });
    }

    @Test
    public void farmMarketRefreshesBeforeAnyCategoryIsPicked() {
        signIn("13800000001");
        click(host(new MarketInfoFragment()).findViewById(R.id.ll_price_fram));
        FarmMarketActivity farm = launch(FarmMarketActivity.class, started(FarmMarketActivity.class));
        // crashesWhile returns the crashes raised during the block, and the refresh with no
        // category picked must raise none. The 2-second sleep gives its reply time to arrive,
        // after which the picker label still reads "全部品类".
        assertEquals(List.of(), crashesWhile(() -> {
            farm.onRefresh();
            sleep(2000);
        }));
        shows("全部品类", () -> text(farm, R.id.tv_farm_market_select));
    }

    @Test
    public void homeMarketBoardsNothingOpensShowTheirMarkets() throws Exception {
        // The building-materials board must hold every product of market 3 and its subcategories,
        // counted by products("3"). Its more link opens the boards with "3" as a String extra.
        View building = host(new BuildingMaterialsFragment());
        shows(products("3").size(), () -> ((RecyclerView) building.findViewById(R.id.recyclerView_fresh_market)).getAdapter().getItemCount());
        click(building.findViewById(R.id.fresh_market_more));
        assertEquals("3", started(MarketInfoActivity.class).getStringExtra("IntentUtil"));

        View sand = host(new SandFragment());
        shows(products("2").size(), () -> ((RecyclerView) sand.findViewById(R.id.recyclerView_fresh_market)).getAdapter().getItemCount());
        click(sand.findViewById(R.id.fresh_market_more));
        assertEquals("2", started(MarketInfoActivity.class).getStringExtra("IntentUtil"));

        // NLDZFragment is checked only for being shown.
        assertTrue(host(new NLDZFragment()).isShown());
    }

    /** The stand-in's products of a market and its categories. */
    private static List<String> products(String marketId) {
        // The id set starts with the market itself, then adds each classify whose parentId is the
        // market, one level deep. A product counts when its classifyId is in that set, and names
        // come out in store order.
        List<String> classes = new java.util.ArrayList<>(List.of(marketId));
        store().where("marketClassifies", "parentId", marketId).forEach(c -> classes.add(c.get("classifyId").getAsString()));
        return store().list("marketProducts").stream().filter(p -> classes.contains(p.get("classifyId").getAsString()))
                .map(p -> p.get("productName").getAsString()).collect(java.util.stream.Collectors.toList());
    }
}
