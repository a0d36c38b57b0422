/*
 * Walks delivery addresses through checkout, the address list, the add and edit forms and the
 * swipe buttons, checking screen and store together. list opens AddressListActivity with a type
 * code, follow picks up the screen a click started, and save taps the title-bar button, runs the
 * delayed request and asserts its toast. For LISI the list starts with two addresses: 150001, the
 * default, in row 0, and 150002. The tests change these and read them back through ifDefault.
 */
package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.view.activity.address.*;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyDetailsActivity;
import com.google.gson.Gson;

import mallstub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Delivery addresses and the rules they rest on. */
public class AddressTest extends MineCase {

    private static RecyclerView list(String type) {
        // The tests here open the list with 100002; checkout opens it with 100001.
        return launch(AddressListActivity.class, opened(AddressListActivity.class, type)).findViewById(R.id.rw_address);
    }

    private static String ifDefault(int receiveId) {
        // The flag is a string, "1" for the default and "0" otherwise.
        return Store.str(store().find("addresses", "receiveId", receiveId), "ifDefault");
    }

    /** Checkout shows the default; its list (type 100001) has it first, and a tap picks another. */
    @Test
    public void pickAnAddressForCheckout() {
        signIn(LISI);
        // A goods object with a shop, a name and one SKU at price 850 is enough to open checkout.
        GoodsDetailsEntity goods = new Gson().fromJson("{shopId: 110101, productName: '煤', shopProducts: {},"
                + " skuList: [{skuId: 110401, price: 850, allTotal: 1}]}", GoodsDetailsEntity.class);
        GoodsBuyDetailsActivity checkout = launch(GoodsBuyDetailsActivity.class, opened(GoodsBuyDetailsActivity.class, goods));
        // The line joins province, city and county with hyphens and appends the detail with no
        // space.
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县金顶镇文化路6号", text(checkout, R.id.tv_buy_address));
        click(checkout, R.id.rlt_address);
        AddressListActivity list = follow(AddressListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rw_address);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("李四", rowText(rows, 0, R.id.tv_receiving_name));
        // Tapping row 1 picks 150002 and closes the list, and checkout then shows its Kunming
        // address.
        tapRow(rows, 1);
        assertTrue(list.isFinishing());
        assertEquals("云南省-昆明市-五华区人民中路20号", text(checkout, R.id.tv_buy_address));
    }

    /** A new default address from the city picker; the list shows it first. */
    @Test
    public void addAnAddress() {
        signIn(LISI);
        RecyclerView rows = list("100002");
        click((Activity) rows.getContext(), R.id.btn_add_address);
        NewAddressActivity form = follow(NewAddressActivity.class);
        type(form, R.id.et_address_name, "王小二");
        type(form, R.id.et_address_tel, "13912345678");
        pickCity(form);
        type(form, R.id.et_address_receiving_detail, "金顶镇新街1号");
        // The switch makes the new address the default: 150001 drops to "0", and the new address
        // moves to row 0 of the still-open list, now three rows long.
        click(form, R.id.iv_switch_off);
        save(form, "添加成功");

        assertTrue(form.isFinishing());
        // receiveAdress holds only the picked region; the detail is stored apart.
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县",
                Store.str(store().find("addresses", "receiveName", "王小二"), "receiveAdress"));
        assertEquals("0", ifDefault(150001));
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("王小二", rowText(rows, 0, R.id.tv_receiving_name));
    }

    /** The edit screen starts from the row and saves every field. */
    @Test
    public void editAnAddress() {
        signIn(LISI);
        RecyclerView rows = list("100002");
        // The edit form is filled from row 1 (150002), as its region line shows.
        click(row(rows, 1).findViewById(R.id.iv_edit_address));
        ModifyAddressActivity form = follow(ModifyAddressActivity.class);
        assertEquals("云南省-昆明市-五华区", text(form, R.id.tv_address_receiving));
        type(form, R.id.et_address_receiving_detail, "人民中路22号");
        save(form, "修改成功");

        assertTrue(form.isFinishing());
        assertEquals("人民中路22号", Store.str(store().find("addresses", "receiveId", 150002), "address"));
        // The list row recombines the region with the new detail.
        assertEquals("云南省-昆明市-五华区人民中路22号", rowText(rows, 1, R.id.tv_receiving_address));
    }

    /** The default set and an address deleted from the swipe buttons; the user keeps one default. */
    @Test
    public void setTheDefaultThenDelete() {
        signIn(LISI);
        RecyclerView rows = list("100002");
        // Swiping row 1 and pressing its default button makes 150002 the default ("1") and clears
        // 150001 ("0"); the new default moves to row 0.
        swipeAndPress(rows, 1, R.id.tv_default_address);
        assertEquals("修改成功", toast());
        assertEquals("1 0", ifDefault(150002) + " " + ifDefault(150001));
        assertTrue(rowText(rows, 0, R.id.tv_receiving_address).endsWith("人民中路20号"));

        // Deleting row 0 removes 150002 from the store and leaves one row; deleting that last row
        // brings up the empty-list view.
        swipeAndPress(rows, 0, R.id.tv_delete_address);
        assertEquals("删除成功", toast());
        assertNull(store().find("addresses", "receiveId", 150002));
        assertEquals(1, rows.getAdapter().getItemCount());
        swipeAndPress(rows, 0, R.id.tv_delete_address);
        assertEquals(View.VISIBLE, ((Activity) rows.getContext()).findViewById(R.id.rtl_no_address).getVisibility());
    }

    /** Saving the default address unchanged keeps it the default. */
    @Test
    public void editingTheDefaultKeepsIt() {
        signIn(LISI);
        click(row(list("100002"), 0).findViewById(R.id.iv_edit_address));
        save(follow(ModifyAddressActivity.class), "修改成功");
        // Saving the default address unchanged must leave its flag at "1".
        assertEquals("1", ifDefault(150001));
    }

    /** Leaving within the 800 ms after a delete drops it instead of crashing. */
    @Test
    public void leaveRightAfterDelete() {
        signIn(LISI);
        ActivityController<AddressListActivity> screen = Robolectric.buildActivity(AddressListActivity.class,
                opened(AddressListActivity.class, "100002")).setup();
        RecyclerView rows = screen.get().findViewById(R.id.rw_address);
        View row = row(rows, 1);
        // drag(rows, row, 600, 400) slides the row to expose its buttons before the delete tap.
        drag(rows, row, 600, 400);
        click(row.findViewById(R.id.tv_delete_address));
        // The screen is destroyed before the 800 ms delay ends. later(1) then runs the clock past
        // it, and 150002 must still be in the store.
        screen.pause().stop().destroy();
        later(1);
        assertNotNull(store().find("addresses", "receiveId", 150002));
    }

    /** The form stops at the first empty field or a wrong phone; editing can take the default off. */
    @Test
    public void requiredFieldsAndThePhoneRule() {
        signIn(LISI);
        NewAddressActivity form = launch(NewAddressActivity.class);
        // Checks run in field order: name, phone, region, then detail. A blank or whitespace-only
        // name fails first.
        save(form, "请填写收货人姓名!");
        type(form, R.id.et_address_name, "  ");
        save(form, "请填写收货人姓名!");
        type(form, R.id.et_address_name, "王小二");
        save(form, "请填写收货人手机号!");
        // A number one digit short, or one not starting with 1, fails with error_phone.
        for (String phone : new String[]{"1391234567", "23912345678"}) {
            type(form, R.id.et_address_tel, phone);
            save(form, form.getString(R.string.error_phone));
        }
        type(form, R.id.et_address_tel, "13912345678");
        save(form, "请选择收货地址!");
        pickCity(form);
        save(form, "请填写详细地址!");
        // After every rejected save, user 1002 still has only its two addresses.
        assertEquals(2, store().where("addresses", "buyerUserId", 1002).size());

        click(row(list("100002"), 0).findViewById(R.id.iv_edit_address));
        ModifyAddressActivity edit = follow(ModifyAddressActivity.class);
        // Editing runs the same phone check, and turning the switch off clears 150001's default.
        type(edit, R.id.et_address_tel, "");
        save(edit, "请填写收货人手机号!");
        type(edit, R.id.et_address_tel, "13800000002");
        click(edit, R.id.iv_switch_off);
        save(edit, "修改成功");
        assertEquals("0", ifDefault(150001));
    }

    /** Saves from the title bar; the request goes 800 ms later. */
    private static void save(Activity form, String says) {
        click(form, R.id.tv_right);
        later(1);
        assertEquals(says, toast());
    }

    private static void pickCity(Activity form) {
        click(form, R.id.tv_address_receiving);
        // The city picker is confirmed with its preselected entries, which addAnAddress shows to
        // be 云南省-怒江傈僳族自治州-兰坪白族普米族自治县.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }
}
