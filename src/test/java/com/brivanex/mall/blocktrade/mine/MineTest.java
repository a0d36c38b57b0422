/*
 * Drives the Mine tab and the screens reached from it through Robolectric against a seeded store.
 * Each test signs in or stays signed out, launches an activity, clicks views by id and then checks
 * texts, toasts, alerts, started intents or store rows. mine opens MainActivity's Mine tab, and
 * rows seeds small order, receipt and notice records for the badges. b2c, webView and call reach
 * the B2C page's WebView and invoke its JavaScript bridge by reflection. Store edits made before a
 * screen loads, such as the credit row or a raised versionCode, decide what that screen shows.
 */
package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.*;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.*;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.login.*;
import com.brivanex.mall.blocktrade.view.activity.mine.SettingActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.collect.CollectionActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.*;
import com.brivanex.mall.blocktrade.view.activity.transaction.business.FaceBusinessManagementActivity;
import com.google.gson.*;
import com.luck.picture.lib.PictureOnlyCameraFragment;

import java.util.List;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** The Mine tab and its settings, the image preview and company video screens. */
public class MineTest extends MineCase {
    /**
     * The positive-button id from the common module, used to confirm the download dialog.
     */
    private static final int OK = com.dratetra.mall.common.R.id.btn_pos;

    /** The mall's Mine tab (HomeActivity's is the same fragment). */
    private static MainActivity mine(String phone) {
        // A null phone leaves the session signed out, which tilesAndTheLoginGate and
        // platformCustomerService rely on.
        if (phone != null) {
            signIn(phone);
        }
        MainActivity mall = launch(MainActivity.class);
        click(mall, R.id.lil_mine);
        return mall;
    }

    /**
     * Adds one row per given state, each unread; for example rows("orders", id, 1, 1, 2) adds
     * three orders, two in state 1 and one in state 2.
     */
    private static void rows(String collection, long buyerUserId, int... states) {
        for (int state : states) {
            JsonObject row = new JsonObject();
            row.addProperty("buyerUserId", buyerUserId);
            row.addProperty("state", state);
            row.addProperty("ifRead", 0);
            store().add(collection, row);
        }
    }

    /** In both shells: name, unread notices, orders by state, credit quota and, for a school, the receipts to sign. */
    @Test
    public void profileAndBadges() {
        // The seeded states give the badges: two orders in state 1 show as 2 and one in state 2 as
        // 1, the receipt badge expects 2 of the three receipts, and the single notice with ifRead
        // 0 shows 1.
        rows("orders", 150001, 1, 1, 2);
        rows("receipts", 150001, 1, 2, 3);
        rows("notices", 150001, 0);
        // The credit row's creditAmount of 3000 is what the quota line shows as the balance, with
        // 0 owed.
        store().add("credits", new Gson().fromJson("{creditId: 150201, userId: '150001', creditAmount: 3000}", JsonObject.class));
        MainActivity home = mine("13800150001");
        assertEquals("周九", text(home, R.id.tv_me_name));
        assertEquals("1", text(home, R.id.tv_me_message_num));
        assertEquals("2", text(home, R.id.tv_me_order_daizhifu_num));
        assertEquals("1", text(home, R.id.tv_me_order_daifahuo_num));
        // The all-orders count stays hidden even though this user has orders.
        assertFalse(home.findViewById(R.id.tv_me_order_num).isShown());
        assertTrue(home.findViewById(R.id.rtl_me_receipt).isShown());
        assertEquals("2", text(home, R.id.tv_me_receipt_num));
        assertEquals("账期余额：3000 应还：0", text(home, R.id.tv_me_zhangqi_all) + " " + text(home, R.id.tv_me_zhangqi));

        // The second half uses another account in the HomeActivity shell, where the receipt row is
        // not shown.
        signIn("13800000001");
        HomeActivity start = launch(HomeActivity.class);
        click(start, R.id.lil_my);
        assertTrue(start.findViewById(R.id.tv_me_name).isShown());
        assertFalse(start.findViewById(R.id.rtl_me_receipt).isShown());
    }

    /** The tiles: signed out they lead to login; signed in to their screens, or say they are being built. */
    @Test
    public void tilesAndTheLoginGate() {
        MainActivity home = mine(null);
        click(home, R.id.tv_me_shoucan);
        // Signed out, the collection tile starts the login screen instead, passing it 0.
        assertEquals(0, passed(started(LoginOtherActivity.class)));

        home = mine("13800000001");
        click(home, R.id.tv_me_shoucan);
        started(CollectionActivity.class);
        click(home, R.id.tv_me_adress);
        assertEquals("100002", passed(started(AddressListActivity.class)));
        click(home, R.id.tv_me_hetong);
        assertEquals("正在开发中。。。", alert());
        click(home, R.id.iv_me_lqzkj);
        assertEquals("优惠券开发中。。。", alert());
    }

    /** The business tile opens business management for a passed enterprise. */
    @Test
    public void businessManagement() {
        click(mine("13800000001"), R.id.tv_me_business);
        started(FaceBusinessManagementActivity.class);
    }

    /** The avatar (the gallery, and the camera it opens); the nickname screen says it is being built. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is copied to the gallery, which decodes it
    public void changeTheAvatarAndTheNickname() throws Exception {
        MainActivity home = mine("13800000001");
        click(home, R.id.iv_me_avatar);
        UserInfoActivity info = follow(UserInfoActivity.class);
        assertEquals("zhangsan", text(info, R.id.tv_info_nickname));
        // allowPictures adds the sdcard directory and grants the camera and media permissions
        // before the picker is opened.
        allowPictures();
        click(info, R.id.tv_info_change_avatar);
        pickPicture(popup().findViewById(R.id.btn_select_from));
        assertEquals("修改成功", toast());
        // The new headImage must end with the name of the latest entry in uploads, which ties the
        // saved avatar URL to the picture just uploaded.
        String avatar = Store.str(store().find("users", "phone", "13800000001"), "headImage");
        List<JsonObject> uploads = store().list("uploads");
        assertTrue(avatar, avatar.endsWith("/upload/" + Store.str(uploads.get(uploads.size() - 1), "name")));
        click(info, R.id.iv_info_avatar);
        // The camera button starts no activity here; it adds the picture library's camera-only
        // fragment, looked up by its tag.
        click(popup().findViewById(R.id.btn_select_camera));
        assertTrue(info.getSupportFragmentManager().findFragmentByTag(PictureOnlyCameraFragment.TAG).isAdded());

        click(info, R.id.rlt_info_nickname);
        ChangeNicknameActivity nickname = follow(ChangeNicknameActivity.class);
        assertEquals("张三", text(nickname, R.id.et_me_name));
        click(nickname, R.id.tv_right);
        assertEquals("开发中", alert());
    }

    /** Version, agreements; the check says so when up to date, and downloads a newer version. */
    @Test
    public void aboutTheAppAndTheUpdateCheck() {
        signIn("13800000001");
        click(launch(SettingActivity.class), R.id.rlt_setting_aboutus);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("Version 1.0", text(about, R.id.tv_us_version));
        click(about, R.id.rlt_us_service);
        assertEquals(11, passed(started(UserProtocolActivity.class)));
        click(about, R.id.rlt_us_privacy);
        started(UserPrivacyActivity.class);

        click(about, R.id.rlt_info_introduction);
        assertEquals("当前版本为最新版本，无需更新!", toast());
        // Raising versionCode to 2 on the stored version record makes the same check find a newer
        // build.
        store().find("versions", "appType", 1).addProperty("versionCode", 2);
        // The sdcard directory, the storage permission and the install-packages capability are set
        // before the second check, which goes on to download.
        ShadowEnvironment.addExternalDir("sdcard");
        allow("android.permission.MANAGE_EXTERNAL_STORAGE");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        click(about, R.id.rlt_info_introduction);
        assertEquals("是否要在2G/3G/4G网络状态下进行下载？", alert());
        // Confirming the mobile-network dialog queues a DownloadManager request, whose URI is
        // checked against the test server's base URL.
        click(ShadowDialog.getLatestDialog().findViewById(OK));
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertEquals(TestBaseApp.server.getUrl() + "download/mall-1.0.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("正在下载中...", toast());
    }

    /** The customer service link and the hotline. */
    @Test
    public void platformCustomerService() {
        MainActivity home = mine(null);
        click(home, R.id.tv_me_kefu);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_contact_customer_wechat_btn));
        // Only the link's prefix is checked, not the rest of the customer-service address.
        assertTrue(next().getDataString().startsWith("https://work.weixin.qq.com/kfid/"));
        // With CALL_PHONE granted before the second dialog, the hotline button starts ACTION_CALL.
        allow("android.permission.CALL_PHONE");
        click(home, R.id.tv_me_kefu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_dialog_contact_customer_tel_btn));
        Intent call = next();
        // Action and data are compared in one string so a mismatch in either shows in the failure;
        // the expected data carries the number the dialog displays.
        assertEquals(Intent.ACTION_CALL + " tel: " + ((TextView) dialog.findViewById(R.id.tv_dialog_contact_customer_tel_num)).getText(), call.getAction() + " " + call.getDataString());
    }

    /** The settings row is being built; the password screens nothing opens check their input. */
    @Test
    public void securitySettings() {
        signIn("13800000001");
        click(launch(SettingActivity.class), R.id.rlt_setting_security);
        assertEquals("开发中", alert());

        // SettingSecurityActivity is launched directly, because its row in settings only alerts.
        click(launch(SettingSecurityActivity.class), R.id.rlt_setting_pwd);
        ChangePwdActivity change = follow(ChangePwdActivity.class);
        // A ten-digit number is refused with the error_phone string, and no countdown starts.
        type(change, R.id.edt_change_phone, "1380000000");
        click(change, R.id.tv_change_auth_code);
        assertEquals(change.getString(R.string.error_phone), toast());
        type(change, R.id.edt_change_phone, "13800000001");
        click(change, R.id.tv_change_auth_code);
        // An eleven-digit number starts the code countdown, whose first shown value is 90 s.
        assertEquals("90 s", text(change, R.id.tv_change_auth_code));
        type(change, R.id.edt_change_auth_code, "123456");
        type(change, R.id.edt_change_pwd, "abc12345");
        // A confirmation that differs from the password keeps the button disabled; the matching
        // one enables it.
        type(change, R.id.edt_change_spwd, "abc");
        assertFalse(change.findViewById(R.id.btn_change).isEnabled());
        type(change, R.id.edt_change_spwd, "abc12345");
        assertTrue(change.findViewById(R.id.btn_change).isEnabled());
        click(change, R.id.btn_change);
        assertEquals("开发中", alert());

        SettingPasswordActivity set = launch(SettingPasswordActivity.class);
        click(set, R.id.iv_spwd_switch);
        // The asserted value is the field's input type after one tap of the switch.
        assertEquals(0x91, ((EditText) set.findViewById(R.id.edt_setting_spwd)).getInputType());
    }

    /** The goods, shop or home page by URL with the session; the page's bridge. */
    @Test
    public void theB2cMallPageAndItsBridge() throws Exception {
        signIn("13800000001");
        // initSDK runs before Token is read, and the session query string carries that Token.
        BaseApp.getInstance().initSDK();
        String session = "?userId=10001&token=" + BaseApp.getInstance().Token;
        // With all three ids the goods-details route is loaded, with the session query first and
        // then shopId, productId, skuId and jumpType 2.
        String goods = shadowOf(webView(b2c("110101", "110301", "110401"))).getLastLoadedUrl();
        assertTrue(goods.startsWith("https://store.example/#/pages/classification/goodsDetails" + session));
        assertTrue(goods.contains("&shopId=110101&productId=110301&skuId=110401&jumpType=2"));
        // Empty ids load the store's home route with the same session query.
        WebView home = webView(b2c("", "", ""));
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith("https://store.example/#/" + session));

        // The bridge is the object registered under the name android; call reaches its methods by
        // reflection, as page script would.
        Object bridge = shadowOf(home).getJavascriptInterface("android");
        // getToken returns JSON holding the signed-in buyer's buyerUserId.
        assertTrue(call(bridge, "getToken").contains("\"buyerUserId\":1001"));
        call(bridge, "gotoOpenShopPage");
        started(OpenShopSuccessActivity.class);
        call(bridge, "callPhoneDialog", "0886-3210001");
        assertEquals("是否拨打电话联系商家？", alert());
        call(bridge, "jumpPay", "9001", "1");
        assertEquals("即将为您跳转支付微信小程序，同意请点击“确定”。", alert());
    }

    private static View b2c(String shopId, String productId, String skuId) {
        return launch(B2CEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), B2CEntryActivity.class)
                .putExtra("shopId", shopId).putExtra("productId", productId).putExtra("skuId", skuId)).findViewById(android.R.id.content);
    }

    private static WebView webView(View v) {
        // Walks only the first child at each level until it meets a WebView; a non-WebView leaf or
        // an empty ViewGroup ends in an exception instead of null.
        return v instanceof WebView ? (WebView) v : webView(((ViewGroup) v).getChildAt(0));
    }

    private static String call(Object bridge, String method, String... args) throws Exception {
        // Each method is looked up with one String parameter per argument, so only all-String
        // signatures are reachable; getToken, with no arguments, finds the zero-parameter method.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Object result = bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        settle();
        // String.valueOf turns a void method's null result into the text null.
        return String.valueOf(result);
    }

    /** The screens nothing opens: the image preview and the company video, streamed from its address. */
    @Test
    public void imagePreviewAndCompanyVideo() {
        // Both screens are launched directly, with no extras.
        ImagePreviewActivity preview = launch(ImagePreviewActivity.class);
        assertEquals("图片预览", text(preview, R.id.tv_title));
        AboutCompanyActivity company = launch(AboutCompanyActivity.class);
        assertEquals("平台介绍", text(company, R.id.tv_title));
        // The VideoView's URI must equal the activity's own videoUrl field.
        assertEquals(AboutCompanyActivity.videoUrl, shadowOf((VideoView) company.findViewById(R.id.vv_us_medio)).getVideoURIString());
    }
}
