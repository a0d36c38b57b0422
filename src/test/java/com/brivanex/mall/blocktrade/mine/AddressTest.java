package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.address.ModifyAddressActivity;
import com.brivanex.mall.blocktrade.view.activity.address.NewAddressActivity;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses (D1-D5) and the rules they rest on. */
public class AddressTest extends MineCase {

    /** Hears the address a checkout screen would get. */
    public static class Checkout {
        int picked;

        @Subscribe(threadMode = ThreadMode.MainThread)
        public void onEvent(MessageEvent e) {
            if ("REQUEST_CHOOSE_ADDRESS_CODE_ACTIVITY".equals(e.getMessage())) {
                picked = e.getId();
            }
        }
    }

    private static AddressListActivity openList(String type) {
        return launch(AddressListActivity.class, opened(AddressListActivity.class, type));
    }

    private static RecyclerView rows(AddressListActivity list) {
        return list.findViewById(R.id.rw_address);
    }

    /** D1: the default comes first; a tap picks the row for checkout and closes the list. */
    @Test
    public void pickAnAddressForCheckout() {
        signIn(LISI);
        Checkout checkout = new Checkout();
        EventBus.getDefault().register(checkout);
        AddressListActivity list = openList("100001");
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县金顶镇文化路6号", rowText(rows(list), 0, R.id.tv_receiving_address));
        assertEquals("13800000002", rowText(rows(list), 1, R.id.tv_receiving_tel));
        tapRow(rows(list), 1);
        EventBus.getDefault().unregister(checkout);
        assertEquals(150002, checkout.picked);
        assertTrue(list.isFinishing());
    }

    /** D2: a new default address from the city picker; the list shows it first. */
    @Test
    public void addAnAddress() {
        signIn(LISI);
        AddressListActivity list = openList("100002");
        click(list, R.id.btn_add_address);
        NewAddressActivity form = follow(NewAddressActivity.class);
        type(form, R.id.et_address_name, "王小二");
        type(form, R.id.et_address_tel, "13912345678");
        click(form, R.id.tv_address_receiving);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        type(form, R.id.et_address_receiving_detail, "金顶镇新街1号");
        click(form, R.id.iv_switch_off);
        click(form, R.id.tv_right);
        later(1);

        assertEquals("添加成功", toast());
        assertTrue(form.isFinishing());
        JsonObject added = store().find("addresses", "receiveName", "王小二");
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县", Store.str(added, "receiveAdress"));
        assertEquals("1", Store.str(added, "ifDefault"));
        assertEquals("0", Store.str(store().find("addresses", "receiveId", 150001), "ifDefault"));
        assertEquals(3, rows(list).getAdapter().getItemCount());
        assertEquals("王小二", rowText(rows(list), 0, R.id.tv_receiving_name));
    }

    /** D3: the edit screen starts from the row and saves every field. */
    @Test
    public void editAnAddress() {
        signIn(LISI);
        AddressListActivity list = openList("100002");
        click(row(rows(list), 1).findViewById(R.id.iv_edit_address));
        ModifyAddressActivity form = follow(ModifyAddressActivity.class);
        assertEquals("人民中路20号", text(form, R.id.et_address_receiving_detail));
        assertEquals("云南省-昆明市-五华区", text(form, R.id.tv_address_receiving));
        type(form, R.id.et_address_receiving_detail, "人民中路22号");
        click(form, R.id.tv_right);
        later(1);

        assertEquals("修改成功", toast());
        assertTrue(form.isFinishing());
        assertEquals("人民中路22号", Store.str(store().find("addresses", "receiveId", 150002), "address"));
        assertEquals("云南省-昆明市-五华区人民中路22号", rowText(rows(list), 1, R.id.tv_receiving_address));
    }

    /** D4 and D5 from the swipe buttons; the user keeps one default. */
    @Test
    public void setTheDefaultThenDelete() {
        signIn(LISI);
        AddressListActivity list = openList("100002");
        swipeAndPress(rows(list), 1, R.id.tv_default_address);
        assertEquals("修改成功", toast());
        assertEquals("1", Store.str(store().find("addresses", "receiveId", 150002), "ifDefault"));
        assertEquals("0", Store.str(store().find("addresses", "receiveId", 150001), "ifDefault"));
        assertEquals("云南省-昆明市-五华区人民中路20号", rowText(rows(list), 0, R.id.tv_receiving_address));

        swipeAndPress(rows(list), 0, R.id.tv_delete_address);
        assertEquals("删除成功", toast());
        assertNull(store().find("addresses", "receiveId", 150002));
        assertEquals(1, rows(list).getAdapter().getItemCount());
        swipeAndPress(rows(list), 0, R.id.tv_delete_address);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rtl_no_address).getVisibility());
    }

    /** The form stops at the first empty field or a wrong phone; the edit screen keeps the default switch. */
    @Test
    public void requiredFieldsAndThePhoneRule() {
        signIn(LISI);
        NewAddressActivity form = launch(NewAddressActivity.class);
        says(form, "请填写收货人姓名!");
        type(form, R.id.et_address_name, "  ");
        says(form, "请填写收货人姓名!");
        type(form, R.id.et_address_name, "王小二");
        says(form, "请填写收货人手机号!");
        for (String phone : new String[]{"1391234567", "23912345678", "139123456789"}) {
            type(form, R.id.et_address_tel, phone);
            says(form, form.getString(R.string.error_phone));
        }
        type(form, R.id.et_address_tel, "13912345678");
        says(form, "请选择收货地址!");
        click(form, R.id.tv_address_receiving);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        says(form, "请填写详细地址!");
        assertEquals(2, store().where("addresses", "buyerUserId", 1002).size());

        click(row(rows(openList("100002")), 0).findViewById(R.id.iv_edit_address));
        ModifyAddressActivity edit = follow(ModifyAddressActivity.class);
        type(edit, R.id.et_address_tel, "");
        says(edit, "请填写收货人手机号!");
        type(edit, R.id.et_address_tel, "13800000002");
        click(edit, R.id.iv_switch_off);
        click(edit, R.id.tv_right);
        later(1);
        assertEquals("0", Store.str(store().find("addresses", "receiveId", 150001), "ifDefault"));
    }

    private static void says(android.app.Activity form, String message) {
        click(form, R.id.tv_right);
        assertEquals(message, toast());
    }

    private static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        click(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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
}
