/*
 * Drives the water-delivery screens under Robolectric: the portal's tabs, picking a delivery
 * address, placing an order and reading it back, and adding, editing, defaulting and removing
 * addresses. Each test reaches its screens through the base class's helpers, acts on views by
 * resource id, and checks both the visible text and the records the backing store holds
 * afterwards, through fields and store().find. Most tests call signIn first, because the portal's
 * order tab sends a signed-out user to LoginOtherActivity. Two tests hold the store's lock or
 * destroy a screen while a request is out, to check that the app copes with an answer that arrives
 * late or after the screen is gone.
 */
package com.brivanex.mall.blocktrade.life;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static com.brivanex.mall.blocktrade.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.activity.home.life.LifeActivity;
import com.brivanex.mall.blocktrade.view.activity.home.life.address.*;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.*;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Water delivery: the portal's tabs, then the native ordering screens. */
public class WaterTest extends LifeTestCase {

    @Test
    public void portalShowsItsBannerOrdersWaterByMiniProgramAndMyOrdersAfterLogin() {
        BaseApp.getInstance().initSDK();
        WaterDetailActivity portal = launch(WaterDetailActivity.class, opened(WaterDetailActivity.class, 1));
        assertEquals("大玺山", text(portal, tv_title));
        assertTrue(portal.findViewById(ban_home).isShown());
        // Switching to the category tab retitles the portal to its one-click ordering title.
        click(portal, rb_water_category);
        assertEquals("大玺山一键订水", text(portal, tv_title));
        // Signed out, the order tab does not switch: it starts the login screen, and the home tab
        // stays checked.
        click(portal, rb_water_order);
        started(LoginOtherActivity.class);
        assertTrue(((RadioButton) portal.findViewById(rb_water_home)).isChecked());
        signIn("13800000001");
        click(portal, rb_water_order);
        // After sign-in the orders page is empty; texts joins the title and the hint with a space.
        assertEquals("我的订单 暂无数据~", texts(portal, tv_title, tv_hint));
    }

    @Test
    public void settleToAnotherAddressBuyOpenTheOrderAndListMyOrdersByState() {
        signIn("13800000001");
        LifeActivity life = fromHome(LifeActivity.class, tv_main_life);
        click(life, rb_water_category);
        shows("大玺山桶装水 18.9L ¥ 15.00 货到付款", () -> texts(life, tv_water_name, tv_buy_num, tv_water_type));
        // Picking an address is a round trip: the list is launched from the intent the life screen
        // started, row 1 is pressed down and up, and the list's result intent is handed back to
        // the life screen as RESULT_OK through its shadow.
        click(life, rlt_address);
        Intent pick = started(WaterAddressListActivity.class);
        WaterAddressListActivity list = launch(WaterAddressListActivity.class, pick);
        touch(row(list.findViewById(rw_address), 1), ACTION_DOWN);
        touch(row(list.findViewById(rw_address), 1), ACTION_UP);
        shadowOf(life).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(text(life, tv_address).endsWith("金顶镇工业园2号"));

        // Two taps on add give a count of 3, so the order comes to 3 × 15.00 = 45, which matches
        // the stored total and the X3 on the detail screen.
        click(life, btn_add);
        click(life, btn_add);
        click(life, btn_buy);
        // Buying first asks for confirmation, and confirm accepts it.
        assertEquals("确定要下单吗?", alert());
        confirm();
        later(1);
        assertEquals("下单成功", toast());
        Intent success = started(WaterOrderSucActivity.class);
        // The new order's id travels as the IntentUtil extra; the stored order with that id must
        // carry the chosen address, total 45 and pay status 0.
        assertEquals("金顶镇工业园2号 45 0", fields("waterOrders", "id", success.getStringExtra("IntentUtil"), "receiveDetailAddress", "totalPrice", "payStatus"));
        click(launch(WaterOrderSucActivity.class, success), btv_back_order);
        WaterOrderDetailActivity detail = follow(WaterOrderDetailActivity.class);
        shows("待配送 ¥ 45.00 货到付款", () -> texts(detail, tv_worder_status, tv_worder_money, tv_worder_payment));
        assertEquals(List.of("大玺山桶装水 18.9L X3"), rows(detail.findViewById(lil_goods_img), tv_water_name, tv_water_tpye));

        click(life, rb_water_order);
        // The order tab's first page, found under the empty key, lists one order in each of the
        // three states.
        shows(List.of("待配送", "配送中", "已完成"), () -> rows(page(life.getSupportFragmentManager(), ""), tv_worder_status));
        click(tab(life.findViewById(indicator_order), "已完成"));
        // The completed tab's page is found under the key "2".
        View done = page(life.getSupportFragmentManager(), "2");
        shows(List.of("WS20240305200031 已完成"), () -> rows(done, tv_worder_num_value, tv_worder_status));
        click(row(done, 0));
        // The detail screen gets 200031, the trailing digits of the listed order number, as its
        // IntentUtil extra.
        assertEquals("200031", started(WaterOrderDetailActivity.class).getStringExtra("IntentUtil"));
    }

    @Test
    public void addAnAddressWithItsRegionAndLocation() {
        signIn("13800000001");
        // A network fix at 26.44, 99.41 is planted, and both location permissions are granted, so
        // the saved address can be checked for these coordinates.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(26.44);
        here.setLongitude(99.41);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(gps).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);

        WaterAddressListActivity list = launch(WaterAddressListActivity.class);
        click(list, btn_add_address);
        WaterNewAddressActivity add = follow(WaterNewAddressActivity.class);
        // The permission answer is delivered by calling the callback directly with both results
        // granted (0 is PERMISSION_GRANTED).
        add.onRequestPermissionsResult(1000, asked, new int[]{0, 0});
        type(add, et_address_name, "王五");
        type(add, et_address_tel, "13900000003");
        type(add, et_address_receiving_detail, "通甸镇1号");
        click(add, tv_address_receiving);
        // Province, prefecture and county are picked in that order by their visible text; the
        // stored address joins them with hyphens.
        for (String region : new String[]{"云南省", "怒江傈僳族自治州", "兰坪白族普米族自治县"}) {
            click(withText(add.getWindow().getDecorView(), region));
        }
        // The switch makes the new address the default, hence defState 1.
        click(add, iv_switch_off);
        click(add, tv_right);
        later(1);
        assertEquals("添加成功", toast());
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县 通甸镇1号 26.44 99.41 1",
                fields("waterAddresses", "name", "王五", "adress", "detailAddress", "latitude", "longitude", "defState"));
        // Making the new address the default clears the flag on 200021, the former default.
        assertEquals("0", fields("waterAddresses", "id", "200021", "defState"));
        // The list screen, still open underneath, now shows 3 rows.
        shows(3, () -> rows(list.findViewById(rw_address), tv_receiving_name).size());
    }

    @Test
    public void theRegionPickerOpenedBeforeTheProvincesArriveShowsThem() {
        ActivityController<WaterNewAddressActivity> add;
        // Building the screen and opening the picker under this lock means the provinces cannot
        // have arrived yet; settle after the release lets them fill the picker that is already
        // open.
        synchronized (store()) { // the stand-in answers nothing while its store is held, as on a slow network
            add = Robolectric.buildActivity(WaterNewAddressActivity.class).setup();
            add.get().findViewById(tv_address_receiving).performClick();
        }
        settle();
        assertNotNull(withText(add.get().getWindow().getDecorView(), "云南省"));
        add.pause().stop().destroy();
    }

    @Test
    public void editMakeDefaultAndRemoveAddresses() {
        signIn("13800000001");
        View rows = launch(WaterAddressListActivity.class).findViewById(rw_address);
        click(row(rows, 1).findViewById(iv_edit_address));
        WaterModifyAddressActivity edit = follow(WaterModifyAddressActivity.class);
        type(edit, et_address_receiving_detail, "金顶镇工业园3号");
        click(edit, tv_right);
        later(1);
        assertEquals("修改成功", toast());
        touch(row(rows, 1), ACTION_DOWN);
        // A down event goes to the row before its default button is clicked.
        click(row(rows, 1).findViewById(tv_default_address));
        later(1);
        // The edited row was 200022, which now holds both the new detail and the default flag.
        assertEquals("金顶镇工业园3号 1", fields("waterAddresses", "id", "200022", "detailAddress", "defState"));
        touch(row(rows, 1), ACTION_DOWN);
        click(row(rows, 1).findViewById(tv_delete_address));
        later(1);
        assertEquals("删除成功", toast());
        // After 200022 became the default, row 1 holds 200021, and that is the one deleted.
        assertNull(store().find("waterAddresses", "id", "200021"));
        shows(1, () -> rows(rows, tv_receiving_name).size());
    }

    @Test
    public void leavingRightAfterRemovingAnAddressDoesNotCrash() {
        signIn("13800000001");
        ActivityController<WaterAddressListActivity> screen = Robolectric.buildActivity(WaterAddressListActivity.class).setup();
        settle();
        View rows = screen.get().findViewById(rw_address);
        touch(row(rows, 1), ACTION_DOWN);
        click(row(rows, 1).findViewById(tv_delete_address));
        // The screen is destroyed while the delete is still out; afterMillis(800) lets the answer
        // land on the dead screen, and the test passes if nothing throws.
        screen.pause().stop().destroy();
        afterMillis(800);
    }
}
