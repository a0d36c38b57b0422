package com.brivanex.mall.blocktrade.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.identity.NewOpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopInfoActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.OpenShopSuccessActivity;
import com.brivanex.mall.blocktrade.view.activity.login.TickAgeeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.FaceOpenshopActivity;
import com.google.gson.JsonObject;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShopTest extends IdentityCase {

    /** I5: B2B and B2C go to the agreement with their index, F2F to its intro. */
    @Test
    public void chooseWhichShop() {
        NewOpenShopActivity choose = launch(NewOpenShopActivity.class);
        click(choose.findViewById(R.id.blil_open_b2b));
        assertEquals(0, assertStarted(OpenShopActivity.class).getExtras().get("IntentUtil"));
        assertTrue(choose.isFinishing());
        click(launch(NewOpenShopActivity.class).findViewById(R.id.blil_open_b2c));
        assertEquals(2, assertStarted(OpenShopActivity.class).getExtras().get("IntentUtil"));
        click(launch(NewOpenShopActivity.class).findViewById(R.id.blil_open_f2f));
        assertStarted(FaceOpenshopActivity.class);
    }

    /** I6: the agreement page is loaded by URL; the shop form opens only once it is accepted. */
    @Test
    public void acceptAgreement() {
        OpenShopActivity agreement = launch(OpenShopActivity.class, screen(OpenShopActivity.class, 2));
        assertEquals("https://www.mall.example/appdown/protocol/openShop_B2C.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(agreement.findViewById(R.id.btn_open_shop));
        assertStarted(TickAgeeDialogActivity.class);
        click(agreement.findViewById(R.id.img_user_agree));
        click(agreement.findViewById(R.id.btn_open_shop));
        assertEquals(2, assertStarted(OpenShopInfoActivity.class).getExtras().get("IntentUtil"));
    }

    /** I7: the hotline shown is called; the button opens the form for F2F. */
    @Test
    public void faceIntroAndHotline() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        FaceOpenshopActivity intro = launch(FaceOpenshopActivity.class);
        click(intro.findViewById(R.id.tv_face_call));
        Intent call = startedIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 400-000-0000", call.getDataString());
        click(intro.findViewById(R.id.btv_face_openshop));
        assertEquals(1, assertStarted(OpenShopInfoActivity.class).getExtras().get("IntentUtil"));
    }

    /** I8, then I9 under review: an F2F shop with two areas, an address and a logo. */
    @Test
    public void submitShop() throws Exception {
        JsonObject user = signIn("13800100003");
        allowPictures();
        OpenShopInfoActivity form = launch(OpenShopInfoActivity.class, screen(OpenShopInfoActivity.class, 1));
        type(form, R.id.et_shop_name, "孙八农产品店");
        click(form.findViewById(R.id.tv_shop_area));
        clickText(popup(), "哈尔滨");
        clickText(popup(), "昆明");
        click(popup().findViewById(R.id.tv_pop_confirm));
        assertEquals("哈尔滨, 昆明", text(form, R.id.tv_shop_area));
        click(form.findViewById(R.id.tv_shop_receiving));
        clickText(dialog().getWindow().getDecorView(), "确定");
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县", text(form, R.id.tv_shop_receiving));
        type(form, R.id.et_shop_receiving_detail, "金顶镇2号");
        type(form, R.id.et_shop_tel, "13800100003");
        pickPicture(form.findViewById(R.id.iv_shop_img));
        assertEquals("上传成功", toast());
        click(form.findViewById(R.id.btn_submit));
        waitUntil("the review screen", () -> {
            later(100);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });

        OpenShopSuccessActivity state = follow(OpenShopSuccessActivity.class);
        awaitState(state);
        assertEquals("提交成功,等待审核", text(state, R.id.tv_check_state));
        JsonObject shop = store().find("shopChecks", "buyerUserId", "100003");
        assertEquals("3", Store.str(shop, "scopeId"));
        assertEquals("0", Store.str(shop, "checkState"));
        assertEquals("[\"haerbin\",\"kunming\"]", Store.str(shop, "areaCodes"));
        assertTrue(Store.str(shop, "shopLogo").contains("/upload/"));
        assertEquals(Store.str(user, "businessToken"), BaseApp.getInstance().tokenExtra);
        assertFalse(BaseApp.getInstance().tokenExtra.isEmpty());
    }

    /** GetShopInfo's code and checkState switch the review screen; without a shop it closes. */
    @Test
    public void shopStatesSwitchTheScreen() {
        signIn("13800000001");
        OpenShopSuccessActivity state = openReview();
        assertEquals("您的店铺已开通", text(state, R.id.tv_check_state));
        assertTrue(state.findViewById(R.id.lil_success).isShown());
        assertFalse(state.findViewById(R.id.bbtn_to_submit).isShown());
        store().find("shopChecks", "shopId", 2001).addProperty("checkState", 2);
        state = openReview();
        assertEquals("抱歉,开店申请未通过", text(state, R.id.tv_check_state));
        assertFalse(state.findViewById(R.id.lil_success).isShown());

        String[][] cases = {{"13800100003", "您还没有开通店铺"}, {"13800100001", "企业认证审核中"}, {"13900000003", "您还不是企业用户"}};
        for (String[] c : cases) {
            signIn(c[0]);
            assertTrue(openReview().isFinishing());
            assertEquals(c[1], toast());
        }
    }

    /** I10: an extra scope is applied for once; an opened one only says so. */
    @Test
    public void applyForScope() {
        signIn("13800000001");
        View list = openReview().findViewById(R.id.open_shop);
        waitUntil("the scopes", () -> find(list, "大宗交易") != null);
        assertTrue(find(list, "面对面交易(拒绝)") != null);
        clickText(list, "大宗交易");
        assertEquals("该业务开通成功", toast());
        clickText(list, "零售交易(未申请)");
        assertEquals("确定申请开通零售交易商城业务么？", dialogText());
        click(dialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
        assertEquals("申请已提交，请等待平台审核", toast());
        waitUntil("the pending scope", () -> find(list, "零售交易(待处理)") != null);
        clickText(list, "零售交易(待处理)");
        click(dialog().findViewById(com.dratetra.mall.common.R.id.btn_pos));
        assertEquals("该业务正在审核中，请耐心等待", toast());
        assertEquals(2, store().where("scopeChecks", "shopId", 2001).size());
    }

    /** I11: copy the shop URL, open the customer service link, call the platform. */
    @Test
    public void contactPlatform() {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        OpenShopSuccessActivity state = openReview();
        click(state.findViewById(R.id.tv_open_shop_url));
        ClipboardManager clipboard = (ClipboardManager) state.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(state, R.id.tv_open_shop_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        click(state.findViewById(R.id.tv_open_shop_wechat_btn));
        Intent link = startedIntent();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://work.weixin.qq.com/kfid/"));
        click(state.findViewById(R.id.tv_open_shop_customer_tel_btn));
        assertEquals("tel: 400-000-0000", startedIntent().getDataString());
    }

    /** The shop form stops at the first empty or wrong field; cancelling the areas clears them. */
    @Test
    public void shopFormRequiredFields() {
        signIn("13800100003");
        OpenShopInfoActivity form = launch(OpenShopInfoActivity.class, screen(OpenShopInfoActivity.class, 0));
        View submit = form.findViewById(R.id.btn_submit);
        click(submit);
        assertEquals("请填写店铺名称!", toast());
        type(form, R.id.et_shop_name, "孙八店");
        click(form.findViewById(R.id.tv_shop_area));
        clickText(popup(), "兰坪");
        click(popup().findViewById(R.id.tv_pop_cancel));
        click(submit);
        assertEquals("请选择经营区域!", toast());
        click(form.findViewById(R.id.tv_shop_area));
        clickText(popup(), "兰坪");
        click(popup().findViewById(R.id.tv_pop_confirm));
        click(submit);
        assertEquals("请选择收货地址!", toast());
        click(form.findViewById(R.id.tv_shop_receiving));
        clickText(dialog().getWindow().getDecorView(), "确定");
        click(submit);
        assertEquals("请填写详细地址!", toast());
        type(form, R.id.et_shop_receiving_detail, "1号");
        click(submit);
        assertEquals("请填写商家联系人手机号!", toast());
        type(form, R.id.et_shop_tel, "1380010");
        click(submit);
        assertEquals("请输入正确的手机号码!", toast());
        assertEquals(null, store().find("shopChecks", "buyerUserId", "100003"));
    }

    private static Intent screen(Class<?> screen, int extra) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IntentUtil", extra);
    }

    /** The review screen after its delayed request has answered. */
    private static OpenShopSuccessActivity openReview() {
        return awaitState(launch(OpenShopSuccessActivity.class));
    }

    private static OpenShopSuccessActivity awaitState(OpenShopSuccessActivity state) {
        waitUntil("the shop's state", () -> {
            later(100);
            return state.isFinishing() || !text(state, R.id.tv_check_state).isEmpty();
        });
        settle();
        return state;
    }
}
