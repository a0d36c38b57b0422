package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsListActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.SetSpecsActivity;
import com.brivanex.mall.blocktrade.mvp.request.f2f.F2fBodyBackRequest;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku;
import com.brivanex.mall.blocktrade.mvp.request.f2f.SkuAttrCodeDTO;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The seller's own goods: the lists on and off shelf, shelving, deleting, publishing and editing. */
public class GoodsTest extends F2fCase {

    /** F12, F13 */
    @Test
    public void shelveAndDelete() {
        signIn(SELLER);
        ReleaseGoodsListActivity goods = launch(ReleaseGoodsListActivity.class);
        View onShelf = list(goods, "active");
        shows(List.of("GC-01螺纹钢 下架", "MT-02动力煤 下架", "MT-01无烟煤 下架"), () -> rows(onShelf, R.id.tv_goods_name, R.id.btn_submit));
        click(row(onShelf, "MT-01无烟煤").findViewById(R.id.btn_submit));
        confirm();
        assertEquals("下架成功", toast());
        shows(List.of("GC-01螺纹钢", "MT-02动力煤"), () -> rows(onShelf, R.id.tv_goods_name));

        tap(withText(goods.findViewById(R.id.tabView), "待上架"));
        View offShelf = list(goods, "inactive");
        shows(List.of("DM-01东北大米 上架", "MT-01无烟煤 上架"), () -> rows(offShelf, R.id.tv_goods_name, R.id.btn_submit));
        click(row(offShelf, "DM-01东北大米").findViewById(R.id.btn_del));
        assertEquals("确定要删除此商品吗？", text(dialog().getWindow().getDecorView(), com.lorbebex.biscuit.R.id.tv_message));
        confirm();
        assertEquals("删除成功", toast());
        shows(List.of("MT-01无烟煤"), () -> rows(offShelf, R.id.tv_goods_name));
        assertEquals(null, store().find("f2fProducts", "productId", 160104));
    }

    /** F14: photo, category from the tree, name, single spec with price and unit, into the warehouse. */
    @Test
    public void publishGoods() throws Exception {
        signIn(SELLER);
        click(launch(ReleaseGoodsListActivity.class), R.id.btn_release_goods);
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        pickPicture(form.findViewById(R.id.iv_goods_img));
        click(form, R.id.release_goods_class);
        View tree = dialog().findViewById(R.id.recyclerView_tree_list);
        tap(withText(tree, "大宗"));
        tap(withText(tree, "能源钢材"));
        click(row(tree, "煤炭").findViewById(R.id.cb_select_tree));
        click(dialog().findViewById(R.id.tv_dialog_select));
        type(form, R.id.release_goods_name, "焦炭");
        click(form, R.id.lil_goods_attribute);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1));
        type(form, R.id.release_goods_price, "1500");
        type(form, R.id.release_goods_unit, "吨");
        click(form, R.id.goods_info_submit_warehouse);
        afterMillis(800);
        assertEquals("发布成功", toast());
        JsonObject made = store().find("f2fProducts", "productName", "焦炭");
        assertEquals("煤炭 110011 0 1500 吨", text(form, R.id.release_goods_class) + " " + made.get("classifyId") + " "
                + made.get("shelveState") + " " + sku(made, 0).get("price").getAsString() + " " + made.get("unit").getAsString());
    }

    /** F15 with SetSpecs: a third value of a multi-spec product, one batch price for all three. */
    @Test
    public void editSpecs() {
        signIn(SELLER);
        View onShelf = list(launch(ReleaseGoodsListActivity.class), "active");
        shows(true, () -> rows(onShelf, R.id.tv_goods_name).contains("MT-02动力煤"));
        click(row(onShelf, "MT-02动力煤").findViewById(R.id.btn_edit));
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        shows("动力煤 多规格 2个规格 煤炭", () -> text(form, R.id.release_goods_name) + " " + text(form, R.id.release_goods_attribute)
                + " " + text(form, R.id.release_goods_specs) + " " + text(form, R.id.release_goods_class));
        click(form, R.id.lil_goods_specs);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        SetSpecsActivity specs = follow(SetSpecsActivity.class);
        assertEquals("热值", text(specs, R.id.edt_add_specs));
        click(specs.findViewById(R.id.lil_add_specs).findViewById(R.id.tv_add_attr));
        View added = ((android.view.ViewGroup) specs.findViewById(R.id.lil_add_specs)).getChildAt(2);
        ((android.widget.EditText) added.findViewById(R.id.edt_f2f_value)).setText("6000大卡");
        View prices = specs.findViewById(R.id.rlv_set_price);
        waitUntil("the specs", () -> rows(prices, R.id.tv_f2f_sku).size() == 3);
        click(specs, R.id.tv_f2f_piliang);
        click(specs, R.id.spc_cb_all);
        click(specs, R.id.goods_set_prices);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(pop, R.id.et_f2f_goods_pop, "800");
        click(pop.findViewById(R.id.tv_goods_pop_confirm));
        assertEquals(List.of("5000大卡 800", "5500大卡 800", "6000大卡 800"), rows(prices, R.id.tv_f2f_sku, R.id.edt_print_price));
        click(specs, R.id.goods_set_finsh);
        shadowOf(form).receiveResult(opened, Activity.RESULT_OK, shadowOf(specs).getResultIntent());
        assertEquals("3个规格", text(form, R.id.release_goods_specs));
        click(form, R.id.goods_info_submit);
        afterMillis(800);
        assertEquals("修改成功", toast());
        JsonObject coal = store().find("f2fProducts", "productId", 160102);
        assertEquals("160202 800 160203 800 160207 800", sku(coal, 0).get("skuId") + " " + sku(coal, 0).get("price").getAsString() + " "
                + sku(coal, 1).get("skuId") + " " + sku(coal, 1).get("price").getAsString() + " "
                + sku(coal, 2).get("skuId") + " " + sku(coal, 2).get("price").getAsString());
    }

    /** Every combination of the groups' values is a sku; a batch price goes to the chosen skus only. */
    @Test
    public void specCombinationsAndBatchPrices() {
        signIn(SELLER);
        SetSpecsActivity specs = launch(SetSpecsActivity.class);
        click(specs, R.id.bisbtn_suer);
        assertEquals("请设置规格!", toast());
        type(specs, R.id.edt_add_specs, "颜色");
        type(specs, R.id.edt_f2f_value, "红");
        click(specs, R.id.tv_add_attr);
        ViewGroup colours = specs.findViewById(R.id.lil_add_specs);
        type(colours.getChildAt(1), R.id.edt_f2f_value, "蓝");
        click(specs, R.id.tv_add_specs);
        View sizes = ((ViewGroup) specs.findViewById(R.id.lil_add_attr)).getChildAt(1);
        type(sizes, R.id.edt_add_specs, "尺寸");
        type(sizes, R.id.edt_f2f_value, "L");
        View prices = specs.findViewById(R.id.rlv_set_price);
        shows(List.of("红/ L 0.00", "蓝/ L 0.00"), () -> rows(prices, R.id.tv_f2f_sku, R.id.edt_print_price));
        click(specs, R.id.tv_f2f_piliang);
        click(specs, R.id.goods_set_prices);
        assertEquals("请选择要设置价格的规格", toast());
        click(((ViewGroup) prices).getChildAt(0).findViewById(R.id.cb_f2f_all));
        click(specs, R.id.goods_set_prices);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(pop, R.id.et_f2f_goods_pop, "25");
        click(pop.findViewById(R.id.tv_goods_pop_confirm));
        type(((ViewGroup) prices).getChildAt(1), R.id.edt_print_price, "30");
        click(specs, R.id.goods_set_finsh);
        F2fBodyBackRequest made = (F2fBodyBackRequest) shadowOf(specs).getResultIntent().getSerializableExtra("data");
        List<String> skus = new ArrayList<>();
        for (Sku sku : made.getSkus()) {
            skus.add(sku.getSku() + " " + sku.getPrice() + " " + sku.getSkuAttrCodeDTOList().stream().map(SkuAttrCodeDTO::getValueCode).toList());
        }
        assertEquals(List.of("红/ L 25 [attr_code_0_value_0, attr_code_1_value_0]", "蓝/ L 30 [attr_code_0_value_1, attr_code_1_value_0]"), skus);
        assertEquals("颜色 尺寸", made.getNames().get(0).getSkuName() + " " + made.getNames().get(1).getSkuName());
    }

    /** The form stops at a missing picture, name, price or unit, or specs not set; the stand-in refuses a price of 0. */
    @Test
    public void emptyNameOrPrice() {
        signIn(SELLER);
        click(launch(ReleaseGoodsActivity.class), R.id.goods_info_submit);
        assertEquals("请选择一张图片", toast());
        View onShelf = list(launch(ReleaseGoodsListActivity.class), "active");
        shows(true, () -> rows(onShelf, R.id.tv_goods_name).contains("MT-01无烟煤"));
        click(row(onShelf, "MT-01无烟煤").findViewById(R.id.btn_edit));
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        shows("煤炭", () -> text(form, R.id.release_goods_class));
        click(form, R.id.lil_goods_attribute);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_2));
        click(form, R.id.goods_info_submit);
        assertEquals("请先设置规格", toast());
        click(form, R.id.lil_goods_attribute);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_1));
        String[][] cases = {{"release_goods_name", "", "商品名称不能为空", "无烟煤"}, {"release_goods_price", "", "商品售价不能为空", "0"},
                {"release_goods_price", "0", "规格价格须大于0", "980"}, {"release_goods_unit", "", "计量单位不能为空", "吨"}};
        for (String[] c : cases) {
            int field = form.getResources().getIdentifier(c[0], "id", form.getPackageName());
            type(form, field, c[1]);
            click(form, R.id.goods_info_submit);
            afterMillis(800);
            assertEquals(c[2], toast());
            type(form, field, c[3]);
        }
        assertEquals("980", sku(store().find("f2fProducts", "productId", 160101), 0).get("price").getAsString());
    }

    static JsonObject sku(JsonObject product, int i) {
        return product.getAsJsonArray("skus").get(i).getAsJsonObject();
    }

    /** The list of the goods page (ReleaseGoodsListFragment) with the tag. */
    static View list(ReleaseGoodsListActivity goods, String tag) {
        settle();
        return goods.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the picture picker, selects a picture made here and waits for its upload. */
    static void pickPicture(View opener) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_MEDIA_IMAGES");
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        click(opener);
        File made = File.createTempFile("made", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", made);
        PictureSelectorSupporterActivity picker = follow(PictureSelectorSupporterActivity.class);
        ((PictureCommonFragment) picker.getSupportFragmentManager().findFragmentByTag(PictureSelectorFragment.TAG))
                .confirmSelect(LocalMedia.generateLocalMedia(picker, made.getPath()), false);
        int uploads = store().list("uploads").size();
        click(picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select));
        afterMillis(800);
        waitUntil("the upload", () -> store().list("uploads").size() > uploads);
        settle();
    }
}
