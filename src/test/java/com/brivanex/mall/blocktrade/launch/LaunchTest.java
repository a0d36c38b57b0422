/*
 * Covers the path from the app's start to its home shell. That includes the splash with its
 * privacy agreement and timer, the guide shown on first run or after a version change, the home
 * tabs and two-step exit, and an expired session. It also covers the update prompt and download,
 * and the scanner with the routing of scanned values. Started screens are read from Robolectric's
 * queue of started intents, one per startedScreen call; web pages, popups, dialogs and download
 * requests are read through their shadows. Two helpers use reflection to reach private fields, and
 * exitStatusOf runs an action under a SecurityManager that records a process exit instead of
 * allowing it.
 */
package com.brivanex.mall.blocktrade.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.base.TestBaseApp;
import com.brivanex.mall.blocktrade.view.activity.GuideActivity;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.SplashActivity;
import com.brivanex.mall.blocktrade.view.activity.home.CommonSearchActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.walk.ScaningActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserAgeetmentDialogActivity;
import com.brivanex.mall.blocktrade.view.fragment.MineFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.BigDataFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.InformationNewFragment;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.MainFragment;
import com.brivanex.mall.blocktrade.view.myview.FragmentHomeSwitchTool;
import com.dratetra.mall.common.utils.SPUtils;
import com.google.gson.JsonObject;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;


import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's start (splash, privacy agreement, guide), the home shell, the update and the scanner. */
public class LaunchTest extends AppTestCase {
    /**
     * The pages the agreement screen loads: the privacy policy first, then the registration
     * agreement after its link is tapped.
     */
    private static final String PRIVACY = "https://www.shop.example/static/agreement/PrivacyPolicy.html";
    private static final String AGREEMENT = "https://www.shop.example/appdown/protocol/PlatformUserRegistrationAgreement.html";

    /**
     * The login preferences hold the session (token, phone, buyer id) and the version code the
     * guide was last shown for.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences login = app.getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);

    /** Each test starts as a fresh process would: screens of earlier tests stay registered on the old default bus. */
    @Test
    public void firstRunAcceptsThePolicyThenShowsTheGuideThenHome() {
        launch(SplashActivity.class);
        UserAgeetmentDialogActivity agreement = follow(UserAgeetmentDialogActivity.class);
        WebView page = agreement.findViewById(R.id.web_view);
        assertEquals(PRIVACY, shadowOf(page).getLastLoadedUrl());
        click(agreement.findViewById(R.id.tv_login_agreement));
        assertEquals(AGREEMENT, shadowOf(page).getLastLoadedUrl());

        // The API client has not been created yet while the policy is still unanswered.
        assertNull(BaseApp.api);
        click(agreement.findViewById(R.id.btn_agree));
        assertTrue(agreement.isFinishing());
        // Agreeing stores SP_IS_FIRST as true, which later runs read to skip the agreement.
        assertEquals(true, SPUtils.get(app, "SP_IS_FIRST", false));
        assertNotNull(BaseApp.api);

        GuideActivity guide = follow(GuideActivity.class);
        // The guide records the running version code, 1, so a later run with the same code goes
        // straight home.
        assertEquals(1, login.getInt("versionCode", 0));
        ViewPager pages = guide.findViewById(R.id.viewPager);
        View enter = guide.findViewById(R.id.btn_goto);
        assertEquals(3, pages.getAdapter().getCount());
        // The enter button starts pushed down and slides in once the last of the three pages is
        // shown. A second of idle time lets that animation end at offset 0.
        assertTrue(enter.getTranslationY() > 0);
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, enter.getTranslationY(), 0f);
        click(enter);
        assertTrue(guide.isFinishing());
        follow(HomeActivity.class);
    }

    @Test
    public void decliningThePolicyEndsTheAppWithoutConsent() {
        launch(SplashActivity.class);
        UserAgeetmentDialogActivity agreement = follow(UserAgeetmentDialogActivity.class);
        // Declining ends the process with status 0. The exit is caught, and nothing is stored,
        // initialised or started.
        assertEquals(0, exitStatusOf(agreement.findViewById(R.id.btn_disagree)::performClick));
        assertTrue(agreement.isFinishing());
        assertEquals(false, SPUtils.get(app, "SP_IS_FIRST", false));
        assertNull(BaseApp.api);
        assertNull(startedScreen());
    }

    /** Later runs: the session comes back from the preferences; the timer goes home, the skip goes to the guide after a version change. */
    @Test
    public void laterRunsWaitOrSkipToHomeAndShowTheGuideAfterAVersionChange() {
        // Marks the agreement as accepted and stores a session plus version 1 for the guide, as a
        // previous run would have.
        SPUtils.put(app, "SP_IS_FIRST", true);
        login.edit().putInt("versionCode", 1).putString("Token", "t1").putString("userPhone", "13800000001")
                .putInt("buyerUserId", 7).apply();
        SplashActivity splash = launch(SplashActivity.class);
        // The splash restores the signed-in phone and buyer id from those preferences and builds
        // the API client.
        assertEquals("13800000001", BaseApp.getInstance().userPhone);
        assertEquals(7, BaseApp.getInstance().buyerUserId.intValue());
        assertNotNull(BaseApp.api);
        // The timer has not fired after 2.5 s but has opened home by 3 s.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(startedScreen());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), startedScreen());

        splash = launch(SplashActivity.class);
        // Tapping the countdown skips it, finishes the splash and goes home at once.
        click(splash.findViewById(R.id.tv_time));
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), startedScreen());

        // A stored version of 0 differs from the running 1, so the skip now opens the guide.
        login.edit().putInt("versionCode", 0).apply();
        splash = launch(SplashActivity.class);
        click(splash.findViewById(R.id.tv_time));
        assertEquals(GuideActivity.class.getName(), startedScreen());
    }

    @Test
    public void afterAVersionChangeTheTimerOpensTheGuide() {
        SPUtils.put(app, "SP_IS_FIRST", true);
        login.edit().putInt("versionCode", 0).apply();
        launch(SplashActivity.class);
        // The same version difference sends the timer to the guide once its 3 s are up.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(GuideActivity.class.getName(), startedScreen());
    }

    @Test
    public void homeSwitchesTabsLoadsTheAreasAndExitsOnTheSecondBack() {
        signIn("13800000001");
        JsonObject area = new JsonObject();
        area.addProperty("area", "大理");
        area.addProperty("areaCode", "dali");
        // Adds a supported area to the store. Home loads the list into the app, and 大理 lands at
        // index 3.
        store().add("supportAreas", area);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(store().list("supportAreas").size(), BaseApp.getInstance().supportAreaEtys.size());
        assertEquals("大理", BaseApp.getInstance().supportAreaEtys.get(3).getArea());
        // Home starts on the main tab with its icon selected. Each tab button swaps the fragment
        // and moves the selection.
        assertTrue(tabs(home).getCurrentFragment() instanceof MainFragment);
        assertTrue(home.findViewById(R.id.iv_main).isSelected());

        click(home.findViewById(R.id.lil_consult));
        assertTrue(tabs(home).getCurrentFragment() instanceof InformationNewFragment);
        WebView news = tabs(home).getCurrentFragment().getView().findViewById(R.id.web_view);
        // The news tab's web view loads the news site.
        assertEquals("https://news.example/", shadowOf(news).getLastLoadedUrl());
        assertTrue(home.findViewById(R.id.iv_consult).isSelected());
        assertFalse(home.findViewById(R.id.iv_main).isSelected());

        click(home.findViewById(R.id.lil_record));
        assertTrue(tabs(home).getCurrentFragment() instanceof BigDataFragment);
        assertTrue(home.findViewById(R.id.iv_record).isSelected());

        click(home.findViewById(R.id.lil_my));
        MineFragment mine = (MineFragment) tabs(home).getCurrentFragment();
        TextView name = mine.getView().findViewById(R.id.tv_me_name);
        JsonObject user = store().find("users", "phone", "13800000001");
        assertEquals(View.VISIBLE, name.getVisibility());
        // The mine tab shows the signed-in user's name as the store holds it.
        assertEquals(Store.str(user, "name"), name.getText().toString());

        // The first back press only shows the exit toast; the second ends the process with status
        // 0.
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit_app), toast());
        assertFalse(home.isFinishing());
        assertEquals(0, exitStatusOf(home::onBackPressed));
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExpiredOrReplacedSessionSendsTheUserToLoginAgain() {
        JsonObject user = signIn("13800000002");
        HomeActivity home = launch(HomeActivity.class);
        // Ends every session of the user in the store, so the next request from the mine tab comes
        // back as expired.
        store().signOutAll(Store.str(user, "userId"));
        click(home.findViewById(R.id.lil_my));
        // The expired session sends the user to login, clears the token and leaves the shell on
        // the main tab.
        assertEquals("com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity", startedScreen());
        assertEquals("", BaseApp.getInstance().Token);
        assertTrue(tabs(home).getCurrentFragment() instanceof MainFragment);
        // Clears the queued intents so the next check sees only what the new launch starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        signIn("13800000002");
        // Signing in once more in the store replaces the session the app just took, so launching
        // home again also ends at login.
        store().signIn(user);
        launch(HomeActivity.class);
        assertEquals("com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity", startedScreen());
        assertEquals("", BaseApp.getInstance().Token);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() {
        // Raising the store's latest version for app type 1 to 2, above the running 1, makes home
        // offer the update.
        JsonObject version = store().find("versions", "appType", 1);
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1");
        version.addProperty("versionDesc", "修复已知问题");
        HomeActivity home = launch(HomeActivity.class);
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        View pop = prompt.getContentView();
        assertEquals("发现新版本1.1", text(pop, R.id.tv_sersion));
        assertEquals("修复已知问题", text(pop, R.id.tv_des));
        // While the prompt is up, home also makes home_updata_hide visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_updata_hide).getVisibility());

        // Provides an external downloads directory, the storage permission and the right to
        // install packages, so the update can proceed.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Updating closes the prompt and asks whether to download over a mobile network; the
        // positive button agrees.
        click(pop.findViewById(R.id.btv_update));
        assertFalse(prompt.isShowing());
        TextView ask = ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.txt_msg);
        assertEquals("是否要在2G/3G/4G网络状态下进行下载？", ask.getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request apk = shadowOf(downloads).getRequest(0);
        // Exactly one download request is queued, for the apk under the test server's download
        // path.
        assertEquals(TestBaseApp.server.getUrl() + "download/mall-1.0.apk", shadowOf(apk).getUri().toString());
        assertEquals("正在下载中...", toast());
        // Marks the request as done and broadcasts completion. settle lets the app handle it,
        // after which it starts an install view intent for the apk through the app's file
        // provider.
        shadowOf(apk).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        assertEquals("下载完成,正在跳转安装", toast());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brivanex.mall.blocktrade.fileprovider", install.getData().getAuthority());
    }

    /** The prompt follows the server's latest version: none for the running one; a forced one can't be closed; isGray comes along. */
    @Test
    public void theUpdatePromptFollowsTheLatestVersion() {
        launch(HomeActivity.class);
        // No popup appears while the store's version matches the running one, and isGray stays 0.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(0, BaseApp.getInstance().isGray);

        JsonObject version = store().find("versions", "appType", 1);
        // versionCode 3 with versionType 3 is the forced case: the prompt hides its close button,
        // and isGray 1 is copied into the app.
        version.addProperty("versionCode", 3);
        version.addProperty("versionType", 3);
        version.addProperty("isGray", 1);
        launch(HomeActivity.class);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.iv_colse).getVisibility());
        assertEquals(1, BaseApp.getInstance().isGray);
    }

    @Test
    public void aScannedShopCodeOpensTheShop() {
        HomeActivity home = launch(HomeActivity.class);
        // With the camera permission granted, the scan button opens the scanner screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        click(home.findViewById(R.id.tv_scan));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScaningActivity.class.getName(), open.getComponent().getClassName());
        ScaningActivity scanner = launch(ScaningActivity.class, open);
        click(scanner.findViewById(R.id.tv_walk_light));
        OnResultCallback camera = callbackOf(scanner);
        // An empty scan result is ignored and the scanner stays open.
        camera.onResult(new HmsScan[]{new HmsScan("", "")});
        assertFalse(scanner.isFinishing());
        // A Base64 JSON code with a shopId is accepted. The scanner finishes with RESULT_OK and
        // puts the scan in its SCAN_RESULT extra.
        String code = base64("{\"shopId\":70001}");
        camera.onResult(new HmsScan[]{new HmsScan(code, code)});
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(code, ((HmsScan) shadowOf(scanner).getResultIntent().getParcelableExtra(ScaningActivity.SCAN_RESULT)).getOriginalValue());

        // Given that result, home opens the shop detail with shop id 70001 as its IntentUtil
        // extra.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        settle();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity", shop.getComponent().getClassName());
        assertEquals(70001, shop.getSerializableExtra("IntentUtil"));
    }

    /** HomeActivity's dispatch of a scanned value by its content. */
    @Test
    public void scannedValuesAreRoutedByTheirContent() {
        BaseApp.getInstance().initSDK();
        HomeActivity home = launch(HomeActivity.class);
        String pkg = "com.brivanex.mall.blocktrade.view.activity.";
        // Each value goes through scan, which returns the screen it opened. This link opens none.
        assertNull(scan(home, "https://m.717travel.com/ride?id=1"));
        assertEquals(pkg + "home.ICBCWebViewActivity", scan(home, "https://pay.example/register"));
        String water = base64("{\"portalAppModuleId\":\"m1\"}");
        // The same Base64 module code needs a signed-in user: it opens login first, then the water
        // detail once signed in.
        assertEquals(pkg + "login.LoginOtherActivity", scan(home, water));
        signIn("13800000001");
        assertEquals(pkg + "home.life.water.WaterDetailActivity", scan(home, water));
        // A plain F2F order JSON opens the order confirmation, and a toast ending in 4 is shown as
        // well.
        assertEquals(pkg + "transaction.ConfirmOrderActivity", scan(home, "{\"type\":\"f2f_order\",\"qrcode\":\"Q1\"}"));
        assertEquals("扫码失败，暂不支持特殊扫码！4", toast());
        // Base64 of plain text opens nothing and shows the toast ending in 3. An empty value shows
        // the toast ending in 1.
        assertNull(scan(home, base64("plain text")));
        assertEquals("扫码失败，暂不支持特殊扫码！3", toast());
        assertNull(scan(home, ""));
        assertEquals("扫码失败，请重新扫码！1", toast());
    }

    /** The mall's scanner: an F2F order code opens the buyer's confirmation for an approved enterprise only. */
    @Test
    public void theMallOpensAScannedF2fOrderForAnEnterpriseUserOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        // A user without enterprise status gets an alert and no screen. The enterprise user gets
        // the confirmation, with from set to "buyer" and the order's qrcode as data.
        signIn("13800000002");
        assertNull(scanInMall());
        assertEquals("您还不是企业用户，请先进行企业认证!", alert());
        signIn("13800000001");
        Intent confirm = scanInMall();
        assertEquals("com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity", confirm.getComponent().getClassName());
        assertEquals("buyer Q1", confirm.getStringExtra("from") + " " + confirm.getStringExtra("data"));
    }

    @Test
    public void anEnterpriseUserSigningInAfterTheMallOpensCanScanAnOrder() {
        MainActivity mall = launch(MainActivity.class);
        signIn("13800000001");
        String order = "{\"type\":\"f2f_order\",\"qrcode\":\"Q1\"}";
        // The mall, opened before sign-in, still routes the order, so the enterprise check uses
        // the user signed in at scan time.
        mall.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(order, order)));
        settle();
        assertEquals("com.brivanex.mall.blocktrade.view.activity.transaction.ConfirmOrderActivity", startedScreen());
    }

    @Test
    public void aCodeCanBeTypedInsteadOfScanned() {
        ScaningActivity scanner = launch(ScaningActivity.class);
        // The type-in button finishes the scanner and opens the common search titled for the walk
        // search.
        click(scanner.findViewById(R.id.tv_walk_iput));
        assertTrue(scanner.isFinishing());
        CommonSearchActivity search = follow(CommonSearchActivity.class);
        assertEquals(app.getString(R.string.activity_walk_search), text(search.getWindow().getDecorView(), R.id.tv_title));
        EditText code = search.findViewById(R.id.et_search);
        assertEquals("搜索", code.getHint().toString());
        View none = search.findViewById(R.id.ll_walk_search_null);
        View cancel = search.findViewById(R.id.btn_cancel);

        // A single space counts as empty: it is refused with a toast, and the no-result view stays
        // hidden.
        code.setText(" ");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入搜索内容", toast());
        assertEquals(View.GONE, none.getVisibility());

        // A plate number with no match shows the no-result view with its message.
        code.setText("云A12345");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂未查询到该车牌编号~", text(none, R.id.tv_common_des));
        // Cancel clears the text and hides both the no-result view and the cancel button itself.
        click(cancel);
        assertEquals("", code.getText().toString());
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.GONE, cancel.getVisibility());
    }

    /**
     * Reads HomeActivity's private field "tool", the switcher holding the current tab fragment. A
     * reflection failure becomes an AssertionError, so the tests need no checked exception.
     */
    private static FragmentHomeSwitchTool tabs(HomeActivity home) {
        try {
            Field tool = HomeActivity.class.getDeclaredField("tool");
            tool.setAccessible(true);
            return (FragmentHomeSwitchTool) tool.get(home);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The callback the scanner set on its camera view, which calls it with what it recognises. */
    private static OnResultCallback callbackOf(ScaningActivity scanner) {
        try {
            // The camera view is the first child of the rim container, and its private
            // mOnResultCallback is what the scanner set on it.
            RemoteView camera = (RemoteView) ((android.view.ViewGroup) scanner.findViewById(R.id.rim)).getChildAt(0);
            Field callback = RemoteView.class.getDeclaredField("mOnResultCallback");
            callback.setAccessible(true);
            return (OnResultCallback) callback.get(camera);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands HomeActivity a scan result as the scanner does; the class name of the screen it opens, or null. */
    private static String scan(HomeActivity home, String value) {
        // Passes the value as both fields of the HmsScan under request code 1, then settles before
        // reading the next started intent.
        Intent result = new Intent().putExtra("SCAN_RESULT", new HmsScan(value, value));
        home.onActivityResult(1, Activity.RESULT_OK, result);
        settle();
        return startedScreen();
    }

    /** Opens the mall, scans an F2F order code from its home tab; the screen it opens, or null. */
    private static Intent scanInMall() {
        // Opens the mall, presses its scan icon and checks that the scanner was requested, then
        // hands the mall the F2F order result directly.
        MainActivity mall = launch(MainActivity.class);
        click(mall.findViewById(R.id.iv_home_scan));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScaningActivity.class.getName(), open.getComponent().getClassName());
        String order = "{\"type\":\"f2f_order\",\"qrcode\":\"Q1\"}";
        shadowOf(mall).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(order, order)));
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String startedScreen() {
        // Consumes the next queued intent, so each call sees the next screen started, or null once
        // the queue is empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String base64(String text) {
        // Encodes the UTF-8 bytes of text as standard Base64, the form the scanned JSON codes take
        // here.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs an action that ends the process and returns the status it exits with (the exit itself is refused). */
    private static int exitStatusOf(Runnable action) {
        // The status stays -1 when no exit happens. That case fails through fail, whose
        // AssertionError is not caught below.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, which lets the action run and the old manager be
        // restored. checkExit records the status and throws to stop the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            // Restores the previous manager whether or not the action exited.
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
