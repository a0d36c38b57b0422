package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceModifyAddressActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceNewAddressActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import mallstub.Store;

import org.junit.Test;

/** F11: the buyer's F2F addresses. */
public class AddressTest extends F2fCase {

    @Test
    public void addDefaultAddressThenEditAnother() {
        signIn(BUYER);
        FaceNewAddressActivity add = launch(FaceNewAddressActivity.class);
        click(add, R.id.tv_right);
        assertEquals("请填写收货人姓名!", toast());
        type(add, R.id.et_address_name, "张三");
        type(add, R.id.et_address_tel, "1380000");
        click(add, R.id.tv_right);
        assertEquals("请输入正确的手机号", toast());
        type(add, R.id.et_address_tel, "13800000001");
        click(add, R.id.tv_right);
        assertEquals("请选择收货地址!", toast());
        click(add, R.id.tv_address_receiving);
        for (String place : new String[]{"云南省", "怒江傈僳族自治州", "兰坪白族普米族自治县"}) {
            tap(withText(add.findViewById(android.R.id.content), place));
        }
        type(add, R.id.et_address_receiving_detail, "通甸镇集市街2号");
        click(add, R.id.iv_switch_off);
        click(add, R.id.tv_right);
        afterMillis(800);
        assertEquals("添加成功", toast());
        JsonObject made = store().find("f2fReceives", "address", "通甸镇集市街2号");
        assertEquals("云南省-怒江傈僳族自治州-兰坪白族普米族自治县 1 0", Store.str(made, "receiveAdress") + " "
                + Store.str(made, "ifDefault") + " " + Store.str(store().find("f2fReceives", "receiveId", 160601), "ifDefault"));

        AddressListEntity.ListDTO kunming = new Gson().fromJson(store().find("f2fReceives", "receiveId", 160602), AddressListEntity.ListDTO.class);
        FaceModifyAddressActivity edit = launch(FaceModifyAddressActivity.class, opened(FaceModifyAddressActivity.class, kunming));
        assertEquals("云南省-昆明市-五华区", text(edit, R.id.tv_address_receiving));
        type(edit, R.id.et_address_receiving_detail, "人民中路20号");
        click(edit, R.id.tv_right);
        afterMillis(800);
        assertEquals("修改成功", toast());
        assertEquals("人民中路20号", Store.str(store().find("f2fReceives", "receiveId", 160602), "address"));
    }
}
