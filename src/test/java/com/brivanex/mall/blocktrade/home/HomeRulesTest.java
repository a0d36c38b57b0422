/*
 * Checks the home area's gates by account. Guests are sent to login, and the centre sheet's quick
 * actions ask for enterprise verification, report a pending review or lead to opening a shop. The
 * channel bar shows the fixed channels for the verified account only, and grey mode follows the
 * flag stored for app type 1. signIn switches accounts while one home screen stays open.
 */
package com.brivanex.mall.blocktrade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.home.AppCenterActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthenticationActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.NewOpenShopActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;

import org.junit.Test;

public class HomeRulesTest extends HomeTestCase {

    @Test
    public void guestsAreSentToLogin() {
        HomeActivity home = home();
        clearStarted();
        click(home.findViewById(R.id.lil_business));
        started(LoginOtherActivity.class);
        click(home.findViewById(R.id.tv_chain));
        started(LoginOtherActivity.class);
        AppCenterActivity centre = launch(AppCenterActivity.class);
        click(centre.findViewById(R.id.tv_centarl_kitchen));
        // The kitchen entry marks its login with an IntentUtil extra of 1.
        assertEquals(1, started(LoginOtherActivity.class).getIntExtra("IntentUtil", 0));
    }

    @Test
    public void quickActionsNeedAVerifiedEnterpriseWithAShop() {
        signIn("13809070003");
        HomeActivity home = home();
        clearStarted();
        View sheet = sheet(home);
        assertEquals("the project entry needs its module", View.GONE, sheet.findViewById(R.id.ll_project).getVisibility());
        sheet.findViewById(R.id.ll_send_transaction).performClick();
        assertEquals("您还不是企业用户，请先进行企业认证!", awaitAlert());
        // Confirming the not-enterprise alert leads to enterprise verification.
        confirm();
        started(IdentityAuthenticationActivity.class);

        signIn("13809070002");
        quickAction(home, R.id.ll_distribute_goods);
        assertEquals("企业认证审核中", awaitToast());

        signIn("13809070001");
        // Once the shopChecks entry for buyerUserId 90701 is removed, the send action goes to
        // opening a new shop.
        store().remove("shopChecks", store().find("shopChecks", "buyerUserId", 90701));
        quickAction(home, R.id.ll_send_transaction);
        started(NewOpenShopActivity.class);
    }

    @Test
    public void verifiedEnterprisesSeeTheFixedChannels() {
        signIn("13809070002");
        HomeActivity home = home();
        View channels = home.findViewById(R.id.indicator_main);
        assertNotNull("an enterprise under review sees the B2C channels", text(channels, "卫具"));
        // text() finds only shown views, so null means the foreign-trade channel is absent or
        // hidden for the account under review.
        assertNull(text(channels, "对外贸易"));

        signIn("13809070001");
        home = home();
        channels = home.findViewById(R.id.indicator_main);
        assertNotNull(text(channels, "对外贸易"));
        assertNotNull(text(channels, "一站齐购"));
        clearStarted();
        // tap walks up from the product name to its nearest clickable ancestor in the view pager.
        tap(home.findViewById(R.id.vp_main_viewpager), "普通硅酸盐水泥");
        started(GoodsDetailsActivity.class);
    }

    @Test
    public void greyModeFollowsTheServerSwitch() {
        // The flag is set before home() opens the screen. The decor view's layer stays NONE until
        // the home tab is tapped, then becomes HARDWARE.
        store().find("versions", "appType", 1).addProperty("isGray", 1);
        HomeActivity home = home();
        View window = home.getWindow().getDecorView();
        assertEquals(View.LAYER_TYPE_NONE, window.getLayerType());
        assertEquals(1, BaseApp.getInstance().isGray);
        click(home.findViewById(R.id.lil_home_main));
        assertEquals(View.LAYER_TYPE_HARDWARE, window.getLayerType());
    }
}
