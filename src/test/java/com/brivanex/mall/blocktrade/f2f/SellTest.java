package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.ChooseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.SubmitOrderActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderCodeActivity;
import com.google.gson.JsonObject;

import mallstub.Store;

import java.util.List;

import org.junit.Test;

public class SellTest extends F2fCase {

    @Test
    public void sellFaceToFace() {
        signIn(SELLER);
        ChooseGoodsActivity choose = launch(ChooseGoodsActivity.class);
        shows("周九煤炭经营部", () -> text(choose, R.id.tv_shop_name));
        View list = choose.findViewById(R.id.recyclerView);
        shows(List.of("MT-02动力煤 销量300 760", "MT-01无烟煤 销量120 980"), () -> rows(list, R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price));
        View coal = row(list, "MT-01无烟煤");
        click(coal.findViewById(R.id.btn_add));
        click(coal.findViewById(R.id.btn_add));
        click(row(list, "MT-02动力煤").findViewById(R.id.skuPickBtn));
        shows("动力煤", () -> ((android.widget.TextView) dialog().findViewById(R.id.tv_goods_name)).getText().toString());
        click(withText(dialog().findViewById(R.id.listContainer), "5500大卡"));
        click(dialog().findViewById(R.id.stepper).findViewById(R.id.btn_add));
        click(dialog().findViewById(R.id.btn_confirm));
        assertEquals("已加入采购", toast());
        assertEquals("2种3件 2810", text(choose, R.id.tv_summary) + " " + text(choose, R.id.tv_money));
        click(choose, R.id.btn_submit);
        SubmitOrderActivity submit = follow(SubmitOrderActivity.class);
        shows(List.of("无烟煤 吨 980.0 x 2", "动力煤 5500大卡 850.0 x 1"), () -> rows(submit.findViewById(R.id.listContainer),
                R.id.tv_goods_name, R.id.tv_goods_sku, R.id.tv_goods_price, R.id.tv_goods_count));
        assertEquals("2种3件 2810.0", text(submit, R.id.tv_summary) + " " + text(submit, R.id.tv_order_money));
        type(submit, R.id.et_remark, "月底结清");
        click(submit, R.id.btn_submit);
        FaceOrderCodeActivity code = follow(FaceOrderCodeActivity.class);
        assertEquals("周九煤炭经营部 已选商品2种3件", text(code, R.id.tv_face_name) + " " + text(code, R.id.tv_open));
        JsonObject order = store().find("f2fOrders", "remark", "月底结清");
        assertEquals("1 0 2810", Store.str(order, "state") + " " + Store.str(order, "f2fQrCodeScan") + " " + Store.str(order, "price"));
        assertEquals("0", text(choose, R.id.tv_money));
    }
}
