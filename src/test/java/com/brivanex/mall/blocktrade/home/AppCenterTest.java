/*
 * Opens the application centre from the home tab's more button and checks where its hub entries
 * lead. The central kitchen entry answers by account: a confirmation alert for one signed-in
 * account and a toast for the other.
 */
package com.brivanex.mall.blocktrade.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.home.AppCenterActivity;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class AppCenterTest extends HomeTestCase {

    @Test
    public void appCentreOpensTheHubs() {
        HomeActivity home = home();
        // Earlier started screens are drained so that started() sees only what these taps start.
        clearStarted();
        click(home.findViewById(R.id.tv_main_more));
        AppCenterActivity centre = follow(AppCenterActivity.class);
        assertEquals("应用中心", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());

        click(centre.findViewById(R.id.tv_main_shopping_dazong));
        started(MainActivity.class);
        click(centre.findViewById(R.id.tv_main_shopping));
        assertEquals("", started(B2CEntryActivity.class).getStringExtra("shopId"));
    }

    @Test
    public void centralKitchenOpensForAnOpenAccountOnly() {
        signIn("13809070001");
        AppCenterActivity centre = launch(AppCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppCenterActivity.class).putExtra("IntentUtil", "more"));
        click(centre.findViewById(R.id.tv_centarl_kitchen));
        // Each kitchen tap gets 800 ms of main-looper time and a settle before the alert or toast
        // is awaited. The same centre screen is reused after the second sign-in.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        settle();
        assertEquals("即将为您跳转青禾央厨配送微信小程序，同意请点击“确定”。", awaitAlert());

        signIn("13809070002");
        click(centre.findViewById(R.id.tv_centarl_kitchen));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        settle();
        assertEquals("您暂未开通青禾央厨配送账户", awaitToast());
    }
}
