/*
 * Robolectric tests of the enterprise identity flow: type choice, form, submission, resubmission
 * and result screen. They also cover the shop opening flow: choice, agreement, face-to-face intro,
 * shop form, review screen, scopes and contacts. Each runs as a signed-in user whose records live
 * in the stub store. Tests click and type through the screens, then check the next started intent,
 * the latest dialog, popup or toast, and the store records written. Answers arrive later, so await
 * polls, advancing the looper 100 ms before each check. startedIntent consumes the application's
 * queue of started intents one at a time, so each assertion takes the next screen, in order.
 */
package com.brivanex.mall.blocktrade.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.AppTestCase;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.*;
import com.brivanex.mall.blocktrade.view.activity.login.TickAgeeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.FaceOpenshopActivity;
import com.dratetra.mall.common.widgets.DatePickerView;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Enterprise identity and shop opening, then the rules they rest on. */
public class IdentityTest extends AppTestCase {
    /**
     * View ids from the shared widgets library: the popup's select button, a dialog's positive
     * button, and the text views of toasts and of dialog messages.
     */
    private static final int SELECT = com.dratetra.mall.common.R.id.tv_select;
    private static final int OK = com.dratetra.mall.common.R.id.btn_pos;
    private static final int TOAST = com.dratetra.mall.common.R.id.toast_msg;
    private static final int MESSAGE = com.dratetra.mall.common.R.id.txt_msg;

    /** "稍后认证" goes home; a type opens the form with its labels and options. */
    @Test
    public void pickTypeOrLater() {
        signIn("13900000003");
        IdentityAuthenticationActivity auth = launch(IdentityAuthenticationActivity.class);
        // The "稍后认证" button must start the home and finish this screen.
        click(auth.findViewById(R.id.tv_right));
        assertStarted(HomeActivity.class);
        assertTrue(auth.isFinishing());

        // A fresh screen is launched because the first one is finishing.
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_group));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        assertEquals("*组织名称：", text(form, R.id.tv_identity_business_key));
        click(form.findViewById(R.id.et_identity_authentype));
        // Without turning the wheel the select button takes the popup's default type, shown as
        // "事业单位".
        click(popup().findViewById(SELECT));
        assertEquals("事业单位", text(form, R.id.et_identity_authentype));
    }

    /** A first application with region, long-term periods and three photos. */
    @Test
    public void submitApplication() throws Exception {
        JsonObject user = signIn("13900000003");
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        type(form, R.id.edt_identity_name, "王五");
        type(form, R.id.edt_identity_business, "王五商贸有限公司");
        click(form.findViewById(R.id.et_identity_authentype));
        click(popup().findViewById(SELECT));
        type(form, R.id.edt_identity_business_code, "91530100MA6K00009X");
        click(form.findViewById(R.id.et_identity_adress_type));
        // Each click picks one level in the address popup, province down to street; the store
        // later holds them joined with "-".
        for (String place : new String[]{"黑龙江省", "哈尔滨市", "南岗区", "花园街道"}) {
            clickText(form.findViewById(android.R.id.content), place);
        }
        type(form, R.id.et_identity_adress_details, "花园街1号");
        // Both periods are long-term, which the store keeps as an empty end time.
        longTerm(form, R.id.et_identity_date, R.id.rlt_start_date);
        type(form, R.id.edt_identity_operator_name, "王五");
        type(form, R.id.et_identity_operator_details, "230100199001010055");
        longTerm(form, R.id.et_identity_operator_times, R.id.rlt_start_operator_date);
        // Three photos give three uploads for this user; the licence photo is the first, so the
        // licence URL ends with the first upload's name.
        for (int photo : new int[]{R.id.iv_identity_license, R.id.iv_front_card, R.id.iv_reverse_card}) {
            pickPicture(form.findViewById(photo));
        }
        click(form.findViewById(R.id.btn_sure));
        // Waits for a real dialog, skipping a ProgressDialog that may be the latest while the
        // request runs.
        awaitDialog();

        assertEquals("提交成功，请等待平台审核, 是否去首页看看？", dialogText());
        JsonObject e = store().find("enterprises", "buyerUserId", 1003);
        assertEquals("0", Store.str(e, "state"));
        assertEquals("黑龙江省-哈尔滨市-南岗区-花园街道", Store.str(e, "enterpriseRegion"));
        assertEquals("", Store.str(e, "enterpriseEndTime"));
        List<JsonObject> uploads = store().where("uploads", "buyerUserId", Store.str(user, "buyerUserId"));
        assertEquals(3, uploads.size());
        assertTrue(Store.str(e, "enterpriseLicense").endsWith("/upload/" + Store.str(uploads.get(0), "name")));
        // Confirming the dialog goes to the home.
        click(dialog().findViewById(OK));
        assertStarted(HomeActivity.class);
    }

    /** A rejected application goes again with a new licence photo. */
    @Test
    public void resubmitRejectedApplication() throws Exception {
        signIn("13800100002");
        // The rejected user's result screen leads back to type choice and a form filled from the
        // earlier application.
        click(launch(IdentityAuthResultActivity.class).findViewById(R.id.btn_auth_result));
        click(follow(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        assertEquals("哈尔滨钱七贸易有限公司", text(form, R.id.edt_identity_business));
        assertEquals("有限责任公司", text(form, R.id.et_identity_authentype));
        // Only the licence is replaced: its URL no longer ends with the old file, while the card
        // side keeps its old one.
        pickPicture(form.findViewById(R.id.iv_identity_license));
        click(form.findViewById(R.id.btn_sure));
        awaitDialog();

        assertEquals("重新提交成功，请等待平台审核, 是否去首页看看？", dialogText());
        JsonObject e = store().find("enterprises", "id", "100003");
        assertEquals("0", Store.str(e, "state"));
        assertFalse(Store.str(e, "enterpriseLicense").endsWith("/upload/100301.png"));
        assertTrue(Store.str(e, "enterpriseCardSide").endsWith("/upload/100302.png"));
        assertEquals("--100211-100212-100213-100214", Store.str(e, "enterpriseRegionCode"));
    }

    /** The confirm code switches the result screen; the form is read-only under review. */
    @Test
    public void stateCodesSwitchTheScreens() {
        // Each row is a phone number, the result text and the button text expected for that user's
        // confirm state; the review note shows only for the user under review and the fail reason
        // only for the rejected one.
        String[][] cases = {{"13800000001", "企业认证已通过", "完成"}, {"13800100001", "认证审核中", "完成"},
                {"13800100002", "认证失败", "重新认证"}, {"13900000003", "您还不是企业用户", "去认证"}};
        for (String[] c : cases) {
            signIn(c[0]);
            IdentityAuthResultActivity result = launch(IdentityAuthResultActivity.class);
            await("the result", () -> result.findViewById(R.id.iv_auth_result).isShown());
            assertEquals(c[1], text(result, R.id.tv_auth_result));
            assertEquals(c[2], text(result, R.id.btn_auth_result));
            assertEquals(c[0].equals("13800100001"), result.findViewById(R.id.tv_auth_result_show).isShown());
            assertEquals(c[0].equals("13800100002"), result.findViewById(R.id.tv_auth_fail_reason).isShown());
        }
        // After the loop the user with no enterprise is still signed in, so "去认证" opens type
        // choice.
        click(launch(IdentityAuthResultActivity.class).findViewById(R.id.btn_auth_result));
        assertStarted(IdentityAuthenticationActivity.class);

        signIn("13800100001");
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_business));
        // Under review the form has no save button.
        assertFalse(follow(BasicInformationActivity.class).findViewById(R.id.btn_sure).isShown());
    }

    /** The form stops at the first empty or wrong field; an end date must be 60 days (a card's 5 years) on. */
    @Test
    public void requiredFieldsAndDates() {
        signIn("13900000003");
        click(launch(IdentityAuthenticationActivity.class).findViewById(R.id.rlt_auth_personal));
        BasicInformationActivity form = follow(BasicInformationActivity.class);
        View save = form.findViewById(R.id.btn_sure);
        // Each step fills one more field, and a click on save must report the next missing or
        // wrong one, in this order.
        says(save, "请输入负责人姓名!");
        type(form, R.id.edt_identity_name, "王五");
        says(save, "请输入商户名称!");
        type(form, R.id.edt_identity_business, "王五商行");
        says(save, "请选择商户类型!");
        click(form.findViewById(R.id.et_identity_authentype));
        click(popup().findViewById(SELECT));
        // A 16-digit code gets past the empty check and fails the code check.
        type(form, R.id.edt_identity_business_code, "9153010012345678");
        says(save, "社会信用代码/组织机构代码填写不正确!");

        // Start and end both today: 0 days is under 60, so the toast shows and the end date stays
        // empty; one year on passes.
        pickDate(form, R.id.rlt_start_date, 0);
        pickDate(form, R.id.rlt_end_date, 0);
        assertEquals("结束时间要大于开始时间60天以上！", toast());
        assertEquals("", text(form, R.id.tv_end_date));
        pickDate(form, R.id.rlt_end_date, 1);
        assertFalse(text(form, R.id.tv_end_date).isEmpty());
        // For the operator's card the end is 4 years on, under 5, so it is rejected and cleared.
        pickDate(form, R.id.rlt_start_operator_date, 0);
        pickDate(form, R.id.rlt_end_operator_datet, 4);
        assertEquals("结束时间要大于开始时间5年以上！", toast());
        assertEquals("", text(form, R.id.tv_end_operator_date));
    }

    /** Picks today, or the same day some years on. */
    private static void pickDate(BasicInformationActivity form, int row, int years) {
        // With 0 years the wheel is left alone and the default date is taken; otherwise the year
        // wheel turns that many rows.
        click(form.findViewById(row));
        if (years > 0) {
            wheel(dialog().findViewById(R.id.year_pv), years);
        }
        click(dialog().findViewById(SELECT));
    }

    /** Picks "长期" for a period, then today as its start. */
    private static void longTerm(BasicInformationActivity form, int period, int start) {
        click(form.findViewById(period));
        // One row down the period wheel reaches "长期".
        wheel(popup().findViewById(R.id.selectorView), 1);
        click(popup().findViewById(SELECT));
        pickDate(form, start, 0);
    }

    /** B2B and B2C open the agreement with their index, F2F its intro. */
    @Test
    public void chooseWhichShop() {
        NewOpenShopActivity choose = launch(NewOpenShopActivity.class);
        // B2B passes 0 and finishes the choice screen; B2C passes 2; F2F opens its intro without
        // the extra.
        click(choose.findViewById(R.id.blil_open_b2b));
        assertEquals(0, extra(assertStarted(OpenShopActivity.class)));
        assertTrue(choose.isFinishing());
        click(launch(NewOpenShopActivity.class).findViewById(R.id.blil_open_b2c));
        assertEquals(2, extra(assertStarted(OpenShopActivity.class)));
        click(launch(NewOpenShopActivity.class).findViewById(R.id.blil_open_f2f));
        assertStarted(FaceOpenshopActivity.class);
    }

    /** The agreement is loaded by URL; the form opens once it is accepted. */
    @Test
    public void acceptAgreement() {
        // Extra 2 loads the B2C agreement in the WebView.
        OpenShopActivity agreement = launch(OpenShopActivity.class, screen(OpenShopActivity.class, 2));
        assertEquals("https://www.mall.example/appdown/protocol/openShop_B2C.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Before the tick the open button starts TickAgeeDialogActivity; after it the form opens
        // with the same extra 2.
        click(agreement.findViewById(R.id.btn_open_shop));
        assertStarted(TickAgeeDialogActivity.class);
        click(agreement.findViewById(R.id.img_user_agree));
        click(agreement.findViewById(R.id.btn_open_shop));
        assertEquals(2, extra(assertStarted(OpenShopInfoActivity.class)));
    }

    /** The hotline shown is called; the button opens the form for F2F. */
    @Test
    public void faceIntroAndHotline() {
        // Granted before launch so the hotline click can start an ACTION_CALL intent; the button
        // then opens the form with extra 1.
        allow("android.permission.CALL_PHONE");
        FaceOpenshopActivity intro = launch(FaceOpenshopActivity.class);
        click(intro.findViewById(R.id.tv_face_call));
        Intent call = startedIntent();
        assertEquals(Intent.ACTION_CALL + " tel: 400-000-0000", call.getAction() + " " + call.getDataString());
        click(intro.findViewById(R.id.btv_face_openshop));
        assertEquals(1, extra(assertStarted(OpenShopInfoActivity.class)));
    }

    /** An F2F shop with two areas, an address and a logo, submitted and then under review. */
    @Test
    public void submitShop() throws Exception {
        JsonObject user = signIn("13800100003");
        OpenShopInfoActivity form = launch(OpenShopInfoActivity.class, screen(OpenShopInfoActivity.class, 1));
        type(form, R.id.et_shop_name, "孙八农产品店");
        // Two areas chosen in one popup end up as the JSON array of their codes in the shop check.
        click(form.findViewById(R.id.tv_shop_area));
        clickText(popup(), "哈尔滨");
        clickText(popup(), "昆明");
        click(popup().findViewById(R.id.tv_pop_confirm));
        click(form.findViewById(R.id.tv_shop_receiving));
        // Confirming the address dialog keeps its default address.
        clickText(dialog().getWindow().getDecorView(), "确定");
        type(form, R.id.et_shop_receiving_detail, "金顶镇2号");
        type(form, R.id.et_shop_tel, "13800100003");
        pickPicture(form.findViewById(R.id.iv_shop_img));
        // The logo is uploaded on picking, as the toast shows, before submit.
        assertEquals("上传成功", toast());
        click(form.findViewById(R.id.btn_submit));
        // Peek leaves the intent in the queue so follow can take it.
        await("the review screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        OpenShopSuccessActivity state = follow(OpenShopSuccessActivity.class);
        awaitState(state);
        assertEquals("提交成功,等待审核", text(state, R.id.tv_check_state));
        JsonObject shop = store().find("shopChecks", "buyerUserId", "100003");
        // The F2F form, started with extra 1, records scope id "3"; the app's token extra must
        // then equal the user's business token.
        assertEquals("3", Store.str(shop, "scopeId"));
        assertEquals("[\"haerbin\",\"kunming\"]", Store.str(shop, "areaCodes"));
        assertTrue(Store.str(shop, "shopLogo").contains("/upload/"));
        assertEquals(Store.str(user, "businessToken"), BaseApp.getInstance().tokenExtra);
    }

    /** GetShopInfo's code and checkState switch the review screen; without a shop it closes. */
    @Test
    public void shopStatesSwitchTheScreen() {
        signIn("13800000001");
        // The opened shop shows the success block and no resubmit button; setting its check state
        // to 2 turns the screen to the failed text.
        OpenShopSuccessActivity state = openReview();
        assertEquals("您的店铺已开通", text(state, R.id.tv_check_state));
        assertTrue(state.findViewById(R.id.lil_success).isShown());
        assertFalse(state.findViewById(R.id.bbtn_to_submit).isShown());
        store().find("shopChecks", "shopId", 2001).addProperty("checkState", 2);
        state = openReview();
        assertEquals("抱歉,开店申请未通过", text(state, R.id.tv_check_state));
        assertFalse(state.findViewById(R.id.lil_success).isShown());

        // For a user without a shop, one under review and one with no enterprise, the screen
        // finishes at once with the toast given.
        String[][] cases = {{"13800100003", "您还没有开通店铺"}, {"13800100001", "企业认证审核中"}, {"13900000003", "您还不是企业用户"}};
        for (String[] c : cases) {
            signIn(c[0]);
            assertTrue(openReview().isFinishing());
            assertEquals(c[1], toast());
        }
    }

    /** An extra scope is applied for once; an opened one only says so. */
    @Test
    public void applyForScope() {
        signIn("13800000001");
        View list = openReview().findViewById(R.id.open_shop);
        // The scope list fills only after its request answers, so the test waits for it.
        await("the scopes", () -> find(list, "大宗交易") != null);
        assertTrue(find(list, "面对面交易(拒绝)") != null);
        // An opened scope only says so; an unapplied one asks, then files a request and turns
        // pending.
        clickText(list, "大宗交易");
        assertEquals("该业务开通成功", toast());
        clickText(list, "零售交易(未申请)");
        assertEquals("确定申请开通零售交易商城业务么？", dialogText());
        click(dialog().findViewById(OK));
        assertEquals("申请已提交，请等待平台审核", toast());
        await("the pending scope", () -> find(list, "零售交易(待处理)") != null);
        // A second click on the pending scope only reports the review, so the count of scope
        // checks stays at 2.
        clickText(list, "零售交易(待处理)");
        click(dialog().findViewById(OK));
        assertEquals("该业务正在审核中，请耐心等待", toast());
        assertEquals(2, store().where("scopeChecks", "shopId", 2001).size());
    }

    /** Copy the shop URL, open the customer service link, call the platform. */
    @Test
    public void contactPlatform() {
        signIn("13800000001");
        allow("android.permission.CALL_PHONE");
        OpenShopSuccessActivity state = openReview();
        // Clicking the URL copies the same text to the clipboard; the customer service button
        // starts a link intent and the phone button a call to the shown number.
        click(state.findViewById(R.id.tv_open_shop_url));
        assertEquals(text(state, R.id.tv_open_shop_url), ((ClipboardManager) state.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(state.findViewById(R.id.tv_open_shop_wechat_btn));
        assertTrue(startedIntent().getDataString().startsWith("https://work.weixin.qq.com/kfid/"));
        click(state.findViewById(R.id.tv_open_shop_customer_tel_btn));
        assertEquals("tel: 400-000-0000", startedIntent().getDataString());
    }

    /** The shop form stops at the first empty or wrong field. */
    @Test
    public void shopFormRequiredFields() {
        signIn("13800100003");
        OpenShopInfoActivity form = launch(OpenShopInfoActivity.class, screen(OpenShopInfoActivity.class, 0));
        View submit = form.findViewById(R.id.btn_submit);
        // Each click on submit must name the next missing or wrong field, in this order.
        says(submit, "请填写店铺名称!");
        type(form, R.id.et_shop_name, "孙八店");
        says(submit, "请选择经营区域!");
        click(form.findViewById(R.id.tv_shop_area));
        clickText(popup(), "兰坪");
        click(popup().findViewById(R.id.tv_pop_confirm));
        says(submit, "请选择收货地址!");
        click(form.findViewById(R.id.tv_shop_receiving));
        clickText(dialog().getWindow().getDecorView(), "确定");
        says(submit, "请填写详细地址!");
        type(form, R.id.et_shop_receiving_detail, "1号");
        says(submit, "请填写商家联系人手机号!");
        // A seven-digit number gets past the empty check and fails the phone check.
        type(form, R.id.et_shop_tel, "1380010");
        says(submit, "请输入正确的手机号");
    }

    private static Intent screen(Class<?> screen, int extra) {
        // The "IntentUtil" extra picks the form's variant, 1 for F2F and 2 for B2C in these tests.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("IntentUtil", extra);
    }

    /** The review screen once its delayed request has answered. */
    private static OpenShopSuccessActivity openReview() {
        // Launches the review screen and waits for its state.
        return awaitState(launch(OpenShopSuccessActivity.class));
    }

    private static OpenShopSuccessActivity awaitState(OpenShopSuccessActivity state) {
        // Done either when the screen closes, as it does without a shop, or when the state text is
        // filled.
        await("the shop's state", () -> state.isFinishing() || !text(state, R.id.tv_check_state).isEmpty());
        return state;
    }

    // helpers: the screens' popups, wheels, toasts and the picture picker

    private static void await(String what, BooleanSupplier condition) {
        // Each check first runs the looper 100 ms, so delayed answers and posted work get through
        // between checks.
        waitUntil(what, () -> {
            afterMillis(100);
            return condition.getAsBoolean();
        });
    }

    private static void says(View button, String message) {
        click(button);
        // The toast must carry exactly this message.
        assertEquals(message, toast());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        return ((TextView) dialog().findViewById(MESSAGE)).getText().toString();
    }

    private static void awaitDialog() {
        // The latest dialog must be showing and not a ProgressDialog, so a loading indicator does
        // not count.
        await("a dialog", () -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
    }

    private static View popup() {
        // Content view of the latest popup window the application opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** What the app started next (a screen, a call, a link). */
    private static Intent startedIntent() {
        // Takes and removes the next started intent, so a second call sees the one after it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return next;
    }

    private static Object extra(Intent intent) {
        // Returned as Object so the tests compare boxed values, e.g. 0 against an Integer extra.
        return intent.getExtras().get("IntentUtil");
    }

    private static Intent assertStarted(Class<? extends Activity> screen) {
        Intent next = startedIntent();
        // Compared by the class name of the intent's component.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the view showing the text, or the clickable one around it. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the found view through its parents to the nearest clickable one, so a label
        // inside a clickable row clicks the row.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View find(View v, String text) {
        // Depth-first search with children in index order; a view matches only if it is a shown
        // TextView whose text equals the string exactly, and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags a wheel up by whole rows, to later ones. */
    private static void wheel(DatePickerView wheel, int rows) {
        // Row height in pixels from the wheel's height: for a height of 700, 2.8 × 700 / 7 / 2.2 ≈
        // 127.3.
        float row = 2.8f * wheel.getHeight() / 7f / 2.2f;
        // The drag starts at the wheel's middle and moves one row per move event; the up event is
        // sent rows × row above the start.
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - i * row, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        // 300 ms lets the wheel settle on its row before the select button is clicked.
        afterMillis(300);
    }

    private static void allow(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
