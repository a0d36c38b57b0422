/*
 * Robolectric tests of the home's quick-action sheet for signed-in sellers. Each test signs in,
 * opens the home and clears started intents. It then checks which screen each action starts next,
 * with store edits shaping what a shop may do.
 */
package com.brivanex.mall.blocktrade.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.WebloadActivity;
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.IndustryChainManageActivity;
import com.brivanex.mall.blocktrade.view.activity.home.market.PriceManagementActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ChooseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class QuickActionsTest extends HomeTestCase {

    @Test
    public void verifiedSellerReachesEveryQuickAction() {
        signIn("13809070001");
        HomeActivity home = home();
        clearStarted();
        View sheet = sheet(home);
        // The project entry shows up later than the sheet, so the test waits for it before
        // clicking.
        until("the project entry", () -> sheet.findViewById(R.id.ll_project).getVisibility() == View.VISIBLE);
        sheet.findViewById(R.id.ll_send_transaction).performClick();
        started(ChooseGoodsActivity.class);

        quickAction(home, R.id.ll_distribute_goods);
        started(ReleaseGoodsListActivity.class);
        quickAction(home, R.id.ll_issue_situation);
        started(PriceManagementActivity.class);
        quickAction(home, R.id.ll_estate);
        started(IndustryChainManageActivity.class);

        quickAction(home, R.id.ll_project);
        // The project page opens with P90701 set as hairUserId on the app and appended as userId
        // to the project URL.
        WebloadActivity web = launch(WebloadActivity.class, started(WebloadActivity.class));
        assertEquals("P90701", BaseApp.getInstance().hairUserId);
        assertEquals(CommonConstants.HairProject + "?userId=P90701", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A bulk-trade shop later opened for face-to-face too goes only to choosing its goods. */
    @Test
    public void shopWithBothScopesGoesOnlyToChoosingGoods() {
        signIn("13800000001");
        // Marks the shop's extra scope check as handled; the assertNull at the end proves choosing
        // goods is the only screen started.
        store().find("scopeChecks", "shopId", 2001).addProperty("checkHandle", 1);
        HomeActivity home = home();
        clearStarted();
        quickAction(home, R.id.ll_send_transaction);
        started(ChooseGoodsActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
