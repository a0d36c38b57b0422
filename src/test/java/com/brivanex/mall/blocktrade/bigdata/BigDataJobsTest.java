/*
 * Exercises the jobs of the home screen's Data tab, the statistics screen, the web-page modules,
 * walk, finance and the source screens under Robolectric, each test against the StubServer that
 * TestBaseApp starts for it with its seed data. Screens are reached through BigDataCase helpers:
 * dataTab and fromHome open them from the home screen, choose and tabs work a CascadeTabView, and
 * page and js read a web view's loaded address and call its bridge. Where content comes from the
 * server, tests wait with waitUntil or settle before asserting. Tests that need a session call
 * signIn first, and some recreate a screen or grant permissions through the shadow application
 * before acting.
 */
package com.brivanex.mall.blocktrade.bigdata;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.brivanex.mall.blocktrade.view.activity.TestActivity;
import com.brivanex.mall.blocktrade.view.activity.home.AppCenterActivity;
import com.brivanex.mall.blocktrade.view.activity.home.EmptyJurisdictionActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.ChainFinanceActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.CooperativePartnerActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.CreditServicesActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.FinanceActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.FinancingServicesActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.InsuranceServiceActivity;
import com.brivanex.mall.blocktrade.view.activity.home.finance.MoreServicesActivity;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.IntegratedPaymentActivity;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.RainPollutionActivity;
import com.brivanex.mall.blocktrade.view.activity.home.smarthouse.SmartHouseEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.sounce.SourceActivity;
import com.brivanex.mall.blocktrade.view.activity.home.transport.IntelligentTransportationActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.WalkActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity;
import com.brivanex.mall.blocktrade.view.activity.statistics.StatisticsActivity;
import com.brivanex.mall.blocktrade.view.activity.statistics.StatisticsSchoolTradingDataListActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.BigDataFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_.StaticDataDetailActivity;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One test a job of the big-data tab, statistics, the web-page modules, walk and finance. */
public class BigDataJobsTest extends BigDataCase {
    @Test
    public void dataTabSwitchesSectionsAndPicksACity() throws Exception {
        BigDataFragment data = dataTab();
        View tabs = data.getView().findViewById(R.id.cascadeTabView);
        assertEquals(List.of("静态数据", "动态数据", "数据挖掘", "数据资产"), tabs(tabs));
        String[][] topics = {{"校园商圈", "dynamic-1", "school"}, {"矿产资源", "dynamic-4", "mineral"}, {"智慧出行", "dynamic-12", "smart-cycling"}};
        for (String[] topic : topics) {
            choose(tabs, "动态数据");
            choose(tabs, topic[0]);
            String path = "statistics/pages/" + topic[2] + "/big-data-index.html";
            assertEquals("file:///android_asset/" + path + "?targetServer=pub", page(section(data, topic[1]).getView()));
            // Opening the asset throws if no such file is bundled, so the address must name a real
            // page and not only match the expected text.
            RuntimeEnvironment.getApplication().getAssets().open(path).close();
        }
        choose(tabs, "数据挖掘");
        assertEquals(3, ((ViewGroup) section(data, "find").getView().findViewById(R.id.bannerLayout)).getChildCount());
        choose(tabs, "数据资产");
        assertEquals(2, ((ViewGroup) section(data, "property").getView().findViewById(R.id.listContainer)).getChildCount());
        choose(tabs, "静态数据");
        click(data.getView().findViewById(R.id.tv_load_address));
        // Picking a city updates the address label, and for this city the static section has
        // nothing to show, so its empty view appears.
        pick(data.getActivity(), "北京");
        assertEquals("北京", text(data.getView(), R.id.tv_load_address));
        assertTrue(section(data, "static").getView().findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void staticDataShowsTheFiguresOfEachType() {
        // types returns the list only once it holds three types.
        ViewGroup list = types(dataTab());
        waitUntil("the first type's figures", () -> list.getChildAt(0).findViewById(R.id.gridLayout).isShown());
        // Each row is the texts of tv_label, tv_value_1 and tv_value_2 of one list child, joined
        // by spaces.
        assertEquals("农产品交易 300万元 66 [3.4%]", rows(list, R.id.tv_label, R.id.tv_value_1, R.id.tv_value_2).get(0));
        ViewGroup cells = list.getChildAt(0).findViewById(R.id.gridLayout);
        assertEquals(List.of("蔬菜 120 (万元) 30 [20%]", "水果 80 (万元) 16 [20%]", "肉禽 100 (万元) 20 [11.1%]"),
                rows(cells, R.id.tv_value_1, R.id.tv_value_2, R.id.tv_value_2_unit, R.id.tv_value_3));
        assertEquals(Color.parseColor("#1BD4AF"), ((TextView) cells.getChildAt(1).findViewById(R.id.tv_value_3)).getCurrentTextColor());

        View ranks = list.getChildAt(2);
        // The ranking type shows its grid only after its header is clicked, so the click comes
        // before the wait.
        click(ranks.findViewById(R.id.headerLayout));
        waitUntil("the rankings", () -> ranks.findViewById(R.id.gridLayout).isShown());
        assertEquals("第2名 1名", text(ranks, R.id.tv_value_1) + " " + text(ranks, R.id.tv_value_2));
        assertEquals(List.of("社会消费品零售 第1名 1名", "电子商务销售 第2名 1名"),
                rows(ranks.findViewById(R.id.gridLayout), R.id.tv_value_1, R.id.tv_value_2, R.id.tv_value_3));
    }

    @Test
    public void aTypesDetailShowsTheTableOfEachSubType() {
        click(types(dataTab()).getChildAt(1).findViewById(R.id.btn_detail));
        StaticDataDetailActivity detail = follow(StaticDataDetailActivity.class);
        View table = detail.findViewById(R.id.tableView);
        // The table helper puts the fixed header cell before the scrolling headers, then pairs
        // each fixed body cell with the cells of its scrolled row, so each row reads as the first
        // column followed by two value columns.
        waitUntil("the table of 省内", () -> table(table).equals(List.of("地区(吨) 2025-11 2025-10",
                "怒江 1150 1100", "兰坪 520 500", "泸水 420 400", "福贡 210 200")));
        // The tab view's first child holds the tabs; its second child is the next tab, whose table
        // replaces the first one's rows.
        click(((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tabView)).getChildAt(0)).getChildAt(1));
        waitUntil("the table of 省外", () -> table(table).get(1).equals("怒江 750 740"));
        // The second segment switches the table again while the chosen tab stays, so only the
        // first data row is checked.
        click(((ViewGroup) detail.findViewById(R.id.segmentationView)).getChildAt(1));
        waitUntil("the table of 仓储", () -> table(table).get(1).equals("怒江 460 430"));
    }

    @Test
    public void statisticsComeBackWhenTheScreenIsRecreated() {
        signIn("13800000001");
        // setup takes the screen to resumed; recreate then tears it down and builds it again from
        // its saved state, as a configuration change would.
        ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class).setup();
        settle();
        stats.recreate();
        settle();
        assertEquals(List.of("智慧教育", "民生消费", "城市服务"), tabs(stats.get().findViewById(R.id.cascadeTabView)));
        // Finishes the lifecycle the controller started.
        stats.pause().stop().destroy();
    }

    @Test
    public void aDynamicPageComesBackWhenTheHomeIsRecreated() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        click(home.get(), R.id.lil_record);
        View tabs = dataTabOf(home.get()).getView().findViewById(R.id.cascadeTabView);
        choose(tabs, "动态数据");
        choose(tabs, "矿产资源");
        home.recreate();
        settle();
        // After recreate, the old fragment and its views belong to the destroyed screen, so the
        // Data tab and its tab view are looked up again.
        BigDataFragment data = dataTabOf(home.get());
        tabs = data.getView().findViewById(R.id.cascadeTabView);
        choose(tabs, "动态数据");
        choose(tabs, "矿产资源");
        assertEquals("file:///android_asset/statistics/pages/mineral/big-data-index.html?targetServer=pub",
                page(section(data, "dynamic-4").getView()));
        home.pause().stop().destroy();
    }

    @Test
    public void statisticsShowsMyModulesDashboardsAndTheSchoolList() throws Exception {
        signIn("13800000001");
        StatisticsActivity stats = fromHome(R.id.tv_monitor, StatisticsActivity.class);
        View tabs = stats.findViewById(R.id.cascadeTabView);
        waitUntil("the module tabs", () -> tabs(tabs).equals(List.of("智慧教育", "民生消费", "城市服务")));
        // The module's fragment is found by the tag string it was added under.
        View school = stats.getSupportFragmentManager().findFragmentByTag("5baba4f209a541cb829ef4e2c0466d9f").getView();
        assertEquals("file:///android_asset/statistics/pages/school/index.html?targetServer=pub", page(school));
        // The page's viewMore bridge call opens the school trading list.
        js(school, "viewMore");
        StatisticsSchoolTradingDataListActivity list = follow(StatisticsSchoolTradingDataListActivity.class);
        // The list page gets the session through its query string: the token and the domain are
        // appended as parameters.
        assertEquals("file:///android_asset/statistics/pages/school/trading-data-list.html?token=" + BaseApp.getInstance().Token
                + "&domain=" + BaseApp.getInstance().Domain, page(list.getWindow().getDecorView()));

        choose(tabs, "民生消费");
        choose(tabs, "副食");
        // The tab shown as 副食 loads the grain page with a categoriesName parameter that differs
        // from the tab's title.
        assertEquals("file:///android_asset/statistics/pages/grain/index.html?targetServer=pub&categoriesName=生鲜熟食",
                page(stats.getSupportFragmentManager().findFragmentByTag("e066675c26c34f1bbb0a106411832605").getView()));
    }

    @Test
    public void smartHousePageGetsTheSessionAndOpensAppScreens() throws Exception {
        signIn("13800000001");
        // The app centre, opened with the extra "more", holds the tile that starts the smart-house
        // screen.
        click(launch(AppCenterActivity.class, opened(AppCenterActivity.class, "more")), R.id.tv_main_storehome);
        SmartHouseEntryActivity house = follow(SmartHouseEntryActivity.class);
        View root = house.getWindow().getDecorView();
        assertEquals("http://h5.shop.example/#/", page(root));
        // The screen asks for a permission as it opens, with request code 1000.
        assertEquals(1000, shadowOf(house).getLastRequestedPermission().requestCode);
        // getToken answers with a JSON string; its token and userId are joined so one assertion
        // checks both.
        JSONObject session = new JSONObject((String) js(root, "getToken"));
        assertEquals(BaseApp.getInstance().Token + " 10001", session.getString("token") + " " + session.getString("userId"));
        js(root, "gotoSettingPage");
        started(SettingActivity.class);
        js(root, "gotoLoginPage");
        started(LoginOtherActivity.class);
    }

    @Test
    public void integratedPaymentDownloadsAFileWithProgress() throws Exception {
        signIn("13800000001");
        View root = fromHome(R.id.tv_source, IntegratedPaymentActivity.class).getWindow().getDecorView();
        assertEquals("https://h5charge-ent.example/", page(root));
        // The file is served by the test server, and the second argument is the name it is saved
        // under.
        js(root, "downloadFile", TestBaseApp.server.getUrl() + "download/charge-statement.csv", "充电账单.csv");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("充电账单.csv", text(dialog, R.id.tv_name));
        // The download runs asynchronously, so the test waits for the completion toast before
        // reading the dialog's percentage.
        waitUntil("the download", () -> "充电账单.csv 下载完成".equals(toast()));
        assertEquals("100%", text(dialog, R.id.tv_percent));
        // The saved file in the public Downloads folder must match the server's file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(store().folder().resolve("files/charge-statement.csv")),
                Files.readAllBytes(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath().resolve("充电账单.csv")));
        js(root, "gotoIdentityAuthPage");
        started(IdentityAuthenticationActivity.class);
    }

    @Test
    public void transportPageCallsTheNumberItGives() throws Exception {
        system().grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        View root = fromHome(R.id.tv_main_transport, IntelligentTransportationActivity.class).getWindow().getDecorView();
        // The address ends with the screen width, so only its prefix is compared.
        assertTrue(page(root).startsWith("https://h5.transport.example/?targetServer=pub&platform=android&screenWidth="));
        js(root, "callPhoneDialog", "");
        // An empty number is refused with a toast before any dialog.
        assertEquals("电话号码不能为空!", toast());
        // With CALL_PHONE granted, confirming the dialog starts the call directly.
        system().grantPermissions(CALL_PHONE);
        js(root, "callPhoneDialog", "0886-3225678");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否拨打电话 0886-3225678", text(dialog, com.lorbebex.biscuit.R.id.tv_message));
        click(dialog.findViewById(com.lorbebex.biscuit.R.id.btn_confirm));
        Intent call = system().getNextStartedActivity();
        // The call's data carries a space after "tel:", as the expected text shows.
        assertEquals(Intent.ACTION_CALL + " tel: 0886-3225678", call.getAction() + " " + call.getData());
    }

    @Test
    public void rainPollutionPageIsAtTheSetAddressAndGetsTheLocation() {
        RainPollutionActivity rain = launch(RainPollutionActivity.class);
        View root = rain.getWindow().getDecorView();
        // The address comes from the mall.rainPollutionPage property, which TestBaseApp pointed at
        // the server.
        assertTrue(page(root).startsWith(TestBaseApp.server.getUrl() + "#/?targetServer=pub&platform=android"));
        system().grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.45);
        here.setLongitude(99.42);
        LocationManager locations = rain.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // The permission result for request code 1000 is delivered by hand, with both grants
        // PERMISSION_GRANTED (0). The screen then passes the network provider's last known
        // location to the page as an onLocationResult call.
        rain.onRequestPermissionsResult(1000, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        assertEquals("onLocationResult({\"latitude\":26.45,\"longitude\":99.42})", shadowOf(web(root)).getLastEvaluatedJavascript());
    }

    @Test
    public void rainPollutionPageGetsTheSessionOnlyOverHttps() throws Exception {
        signIn("13800000001");
        View plain = launch(RainPollutionActivity.class).getWindow().getDecorView();
        // The page is at the server's address, which is not https here, so getToken leaves out the
        // token.
        assertFalse(new JSONObject((String) js(plain, "getToken")).has("token"));
        // The screen reads the property when it launches, and TestBaseApp.onCreate sets it back
        // for the next test's app.
        System.setProperty("mall.rainPollutionPage", "https://rain.example/");
        View secure = launch(RainPollutionActivity.class).getWindow().getDecorView();
        assertEquals(BaseApp.getInstance().Token, new JSONObject((String) js(secure, "getToken")).getString("token"));
    }

    @Test
    public void walkShowsTodaysCyclingFiguresAndItsScanPlaceholder() {
        WalkActivity walk = fromHome(R.id.tv_main_walk, WalkActivity.class);
        // The figures arrive from the server, so the total mileage is awaited before the rest is
        // read.
        waitUntil("the figures", () -> "41".equals(text(walk, R.id.tv_all_mileage)));
        assertEquals("15.5 公里 8.2 3.1 公斤", text(walk, R.id.tv_today_mileage) + " " + text(walk, R.id.tv_all_kg) + " " + text(walk, R.id.tv_today_kg));
        assertEquals(R.mipmap.tv_up, shadowOf(((ImageView) walk.findViewById(R.id.iv_today_mileage)).getDrawable()).getCreatedFromResId());
        // The list holds three placeholder entries with the same title.
        assertEquals(List.of("虚位以待", "虚位以待", "虚位以待"), texts(walk.findViewById(R.id.rv_bas_list), R.id.tv_walk_b_title));
        click(walk, R.id.btv_to_scan);
        assertEquals("虚位以待", toast());
    }

    @Test
    public void walkArrowsFollowTheirOwnFigures() {
        // A ride record is added to the server's data before the screen loads it.
        store().add("rides", JsonParser.parseString("{\"day\": -1, \"mileage\": 5, \"discharge\": 6}").getAsJsonObject());
        WalkActivity walk = fromHome(R.id.tv_main_walk, WalkActivity.class);
        waitUntil("the figures", () -> "8.2".equals(text(walk, R.id.tv_all_kg)));
        assertEquals(R.mipmap.tv_up, shadowOf(((ImageView) walk.findViewById(R.id.iv_today_mileage)).getDrawable()).getCreatedFromResId());
        // Mileage stays up while the discharge arrow turns down, so each arrow must compare its
        // own figure; one shared comparison would fail one of these assertions.
        assertEquals(R.mipmap.tv_down, shadowOf(((ImageView) walk.findViewById(R.id.iv_today_kg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void walkCallsTheServiceCentreAndPicksACity() {
        WalkActivity walk = launch(WalkActivity.class);
        click(walk, R.id.tv_walk_center);
        click(system().getLatestPopupWindow().getContentView().findViewById(R.id.btv_call_telphone));
        // Without CALL_PHONE, the first try asks for it with request code 201 instead of calling.
        assertEquals(201, shadowOf(walk).getLastRequestedPermission().requestCode);
        system().grantPermissions(CALL_PHONE);
        click(walk, R.id.tv_walk_center);
        click(system().getLatestPopupWindow().getContentView().findViewById(R.id.btv_call_telphone));
        // Once the permission is granted, the same two taps start the call.
        Intent call = system().getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel: 0886-3221234", call.getAction() + " " + call.getData());

        click(walk, R.id.tv_address);
        // The background behind the address is hidden while the city picker is open and shown
        // again after a pick.
        assertEquals(View.INVISIBLE, walk.findViewById(R.id.iv_show_bg).getVisibility());
        pick(walk, "北京");
        assertEquals("北京", text(walk, R.id.tv_address));
        assertTrue(walk.findViewById(R.id.iv_show_bg).isShown());
    }

    @Test
    public void financeOpensItsServices() {
        FinanceActivity finance = launch(FinanceActivity.class);
        click(finance, R.id.tv_finance_chain);
        assertEquals("供应链金融", text(follow(ChainFinanceActivity.class), R.id.tv_title));
        click(finance, R.id.tv_finance_financing);
        View loans = follow(FinancingServicesActivity.class).findViewById(R.id.recyclerView_financing_card);
        assertEquals("峡谷之星供应链专属贷款 5-1000 4.0~5.0% 1-12月", rows(loans, R.id.item_financing_card_title, R.id.item_financing_card_quota,
                R.id.item_financing_card_interestrate, R.id.item_financing_card_time).get(0));
        // Exactly one loan card carries the hot marker.
        assertEquals(1, shown(loans).stream().filter(v -> v.getId() == R.id.item_financing_card_hot).count());
        click(finance, R.id.tv_finance_more_service);
        click(follow(MoreServicesActivity.class), R.id.tv_credit_service);
        assertEquals(List.of("基础版", "经营信息", "财务信息"),
                texts(follow(CreditServicesActivity.class).findViewById(R.id.recyclerView_depth), R.id.tv_credit_services_basic_title));
        click(finance, R.id.tv_finance_more_company);
        assertEquals(10, ((ViewGroup) follow(CooperativePartnerActivity.class).findViewById(R.id.cooperative_recyclerView)).getChildCount());
        // Without a session the credit button opens the login screen; after signIn the same button
        // opens the credit services.
        click(finance, R.id.tv_finance_credit);
        started(LoginOtherActivity.class);
        signIn("13800000001");
        click(finance, R.id.btn_insurance);
        started(InsuranceServiceActivity.class);
        click(finance, R.id.tv_finance_credit);
        started(CreditServicesActivity.class);
    }

    @Test
    public void sourceProjectAndTagScreensShowTheirContent() {
        SourceActivity source = launch(SourceActivity.class);
        assertEquals(8, texts(source.findViewById(R.id.recyclerView_source_use), R.id.tv_source_use_title).size());
        assertEquals(List.of("校际商圈", "禽畜产业", "农业种植"), texts(source.findViewById(R.id.recyclerView_source_card), R.id.iv_life_title));
        EmptyJurisdictionActivity project = launch(EmptyJurisdictionActivity.class);
        assertEquals("发项目", text(project, R.id.tv_title));
        click(project, R.id.iv_left);
        assertTrue(project.isFinishing());
        ViewGroup tags = launch(TestActivity.class).findViewById(R.id.id_flowlayout);
        // The flow layout holds 24 tags, and a second click on a tag unchecks it.
        assertEquals(24, tags.getChildCount());
        click(tags.getChildAt(1));
        assertTrue(((Checkable) tags.getChildAt(1)).isChecked());
        click(tags.getChildAt(1));
        assertFalse(((Checkable) tags.getChildAt(1)).isChecked());
    }

    @Test
    public void sourcePullToRefreshStopsWithoutACrash() {
        SourceActivity source = launch(SourceActivity.class);
        SwipeRefreshLayout pull = source.findViewById(R.id.source_refresh);
        // crashesWhilePulled must report no crashes while the refresh is pulled and stopped.
        assertEquals(List.of(), crashesWhilePulled(pull, source));
    }
}
