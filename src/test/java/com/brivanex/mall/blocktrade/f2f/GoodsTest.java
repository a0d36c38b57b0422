/*
 * Runs the seller's goods screens end to end against the test store. These are
 * ReleaseGoodsListActivity with its active and inactive fragments, ReleaseGoodsActivity as the
 * publish and edit form, and SetSpecsActivity for spec groups and prices. Each test signs in as
 * SELLER, clicks and types its way through a screen, and waits out requests with afterMillis or
 * settle. Most then check the toast and the record left in the store's f2fProducts collection. The
 * helper list reaches a fragment's recyclerView, spec opens the form's spec popup, and firstSku
 * reads a product's first sku.
 */
package com.brivanex.mall.blocktrade.f2f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.request.f2f.F2fBodyBackRequest;
import com.brivanex.mall.blocktrade.mvp.request.f2f.Sku;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.ReleaseGoodsListActivity;
import com.brivanex.mall.blocktrade.view.activity.transaction.SetSpecsActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The seller's own goods: on and off shelf, deleting, publishing, editing, the specs. */
public class GoodsTest extends F2fCase {

    /** Goods taken off the shelf, and goods deleted from the off-shelf list. */
    @Test
    public void shelveAndDelete() {
        signIn(SELLER);
        ReleaseGoodsListActivity goods = launch(ReleaseGoodsListActivity.class);
        // The on-shelf list is the fragment tagged active; each row is read as name and button
        // text.
        View onShelf = list(goods, "active");
        shows(List.of("GC-01螺纹钢 下架", "MT-02动力煤 下架", "MT-01无烟煤 下架"),
                () -> rows(onShelf, R.id.tv_goods_name, R.id.btn_submit));
        click(row(onShelf, "MT-01无烟煤").findViewById(R.id.btn_submit));
        confirm();
        assertEquals("下架成功", toast());
        // Switching tab brings up the fragment tagged inactive, where the product just taken off
        // shelf now appears.
        tap(withText(goods.findViewById(R.id.tabView), "待上架"));
        View offShelf = list(goods, "inactive");
        shows(List.of("DM-01东北大米 上架", "MT-01无烟煤 上架"), () -> rows(offShelf, R.id.tv_goods_name, R.id.btn_submit));
        click(row(offShelf, "DM-01东北大米").findViewById(R.id.btn_del));
        confirm();
        assertEquals("删除成功", toast());
        shows(List.of("MT-01无烟煤"), () -> rows(offShelf, R.id.tv_goods_name));
        // Deleting removes the record from the store as well as the row.
        assertNull(store().find("f2fProducts", "productId", 160104));
    }

    /** Photo, category from the tree, name, single spec with price and unit, into the warehouse. */
    @Test
    public void publishGoods() throws Exception {
        signIn(SELLER);
        click(launch(ReleaseGoodsListActivity.class), R.id.btn_release_goods);
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        // Without a picture, submitting stops at the picture prompt, as editGoods shows.
        pickPicture(form.findViewById(R.id.iv_goods_img));
        click(form, R.id.release_goods_class);
        View tree = dialog().findViewById(R.id.recyclerView_tree_list);
        // Two taps open the tree down to the leaf, whose checkbox is ticked before the dialog's
        // select button.
        tap(withText(tree, "大宗"));
        tap(withText(tree, "能源钢材"));
        click(row(tree, "煤炭").findViewById(R.id.cb_select_tree));
        click(dialog().findViewById(R.id.tv_dialog_select));
        type(form, R.id.release_goods_name, "焦炭");
        spec(form, R.id.btn_1);
        type(form, R.id.release_goods_price, "1500");
        type(form, R.id.release_goods_unit, "吨");
        // The warehouse button must store shelveState 0 together with the chosen classifyId, price
        // and unit.
        click(form, R.id.goods_info_submit_warehouse);
        afterMillis(800);
        assertEquals("发布成功", toast());
        JsonObject made = store().find("f2fProducts", "productName", "焦炭");
        assertEquals("110011 0 1500 吨", fields(made, "classifyId", "shelveState") + " " + fields(firstSku(made), "price") + " " + fields(made, "unit"));
    }

    /** Editing a goods, and the form's rules: it stops at specs not set, an empty name, price or unit; the stand-in refuses a price of 0. */
    @Test
    public void editGoods() {
        signIn(SELLER);
        // An empty form stops first at the missing picture.
        click(launch(ReleaseGoodsActivity.class), R.id.goods_info_submit);
        assertEquals("请选择一张图片", toast());
        View onShelf = list(launch(ReleaseGoodsListActivity.class), "active");
        shows(3, () -> rows(onShelf, R.id.tv_goods_name).size());
        click(row(onShelf, "MT-01无烟煤").findViewById(R.id.btn_edit));
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        // Opening for edit fills category and spec type from the stored product.
        shows("煤炭 单规格", () -> texts(form, R.id.release_goods_class, R.id.release_goods_attribute));
        // Switching to multi spec without setting specs blocks saving until single spec is chosen
        // again.
        spec(form, R.id.btn_2);
        click(form, R.id.goods_info_submit);
        assertEquals("请先设置规格", toast());
        spec(form, R.id.btn_1);
        // Each case types a bad value, submits, expects its message, then types the value that
        // lets the next check be reached; price is listed twice so an empty price and a price of 0
        // are each tried.
        int[] fields = {R.id.release_goods_name, R.id.release_goods_price, R.id.release_goods_price, R.id.release_goods_unit};
        String[][] cases = {{"", "商品名称不能为空", "无烟块煤"}, {"", "商品售价不能为空", "0"}, {"0", "规格价格须大于0", "1000"},
                {"", "计量单位不能为空", "吨"}};
        for (int i = 0; i < 4; i++) {
            type(form, fields[i], cases[i][0]);
            click(form, R.id.goods_info_submit);
            afterMillis(800);
            assertEquals(cases[i][1], toast());
            type(form, fields[i], cases[i][2]);
        }
        click(form, R.id.goods_info_submit);
        afterMillis(800);
        assertEquals("修改成功", toast());
        JsonObject coal = store().find("f2fProducts", "productId", 160101);
        // The edit changes name and price but keeps sku id 160201.
        assertEquals("无烟块煤 1000 160201", fields(coal, "productName") + " " + fields(firstSku(coal), "price", "skuId"));
    }

    /** An edit whose specs could not be loaded (the stand-in fails on them) is sent for the goods' own sku, from either button. */
    @Test
    public void editWithoutItsLoadedSpecsKeepsTheSku() {
        signIn(SELLER);
        // Without names the form has no loaded specs, yet the asserts show the save still updates
        // the product's first sku.
        store().find("f2fProducts", "productId", 160101).remove("names");
        click(row(list(launch(ReleaseGoodsListActivity.class), "active"), "MT-01无烟煤").findViewById(R.id.btn_edit));
        ReleaseGoodsActivity form = follow(ReleaseGoodsActivity.class);
        // The price check also applies to the warehouse button.
        type(form, R.id.release_goods_price, "0");
        click(form, R.id.goods_info_submit_warehouse);
        afterMillis(800);
        assertEquals("规格价格须大于0", toast());
        type(form, R.id.release_goods_price, "1000");
        click(form, R.id.goods_info_submit);
        afterMillis(800);
        assertEquals("修改成功", toast());
        assertEquals("1000 160201", fields(firstSku(store().find("f2fProducts", "productId", 160101)), "price", "skuId"));
    }

    /** Pulling the form to refresh stops its spinner, on the screen's own thread: the app does not crash. */
    @Test
    public void pullToRefreshStopsWithoutACrash() {
        signIn(SELLER);
        ReleaseGoodsActivity form = launch(ReleaseGoodsActivity.class);
        SwipeRefreshLayout pull = form.findViewById(R.id.grounding_goods_refresh);
        // crashesWhilePulled must collect no errors.
        assertEquals(List.of(), crashesWhilePulled(pull, form));
    }

    /** Every combination of the groups' values is a sku; a batch price goes to the chosen skus only. */
    @Test
    public void specCombinationsAndBatchPrices() {
        signIn(SELLER);
        SetSpecsActivity specs = launch(SetSpecsActivity.class);
        // Confirming with no groups stops with a prompt.
        click(specs, R.id.bisbtn_suer);
        assertEquals("请设置规格!", toast());
        type(specs, R.id.edt_add_specs, "颜色");
        type(specs, R.id.edt_f2f_value, "红");
        // tv_add_attr adds a value row to the first group, filled through its second child;
        // tv_add_specs then adds a second group, filled directly.
        click(specs, R.id.tv_add_attr);
        enter(((ViewGroup) specs.findViewById(R.id.lil_add_specs)).getChildAt(1), R.id.edt_f2f_value, "蓝");
        click(specs, R.id.tv_add_specs);
        View sizes = ((ViewGroup) specs.findViewById(R.id.lil_add_attr)).getChildAt(1);
        enter(sizes, R.id.edt_add_specs, "尺寸");
        enter(sizes, R.id.edt_f2f_value, "L");
        ViewGroup prices = specs.findViewById(R.id.rlv_set_price);
        // Two colours times one size give two sku rows, each starting at 0.00.
        shows(List.of("红/ L 0.00", "蓝/ L 0.00"), () -> rows(prices, R.id.tv_f2f_sku, R.id.edt_print_price));
        // Batch mode needs a ticked row before the price popup opens.
        click(specs, R.id.tv_f2f_piliang);
        click(specs, R.id.goods_set_prices);
        assertEquals("请选择要设置价格的规格", toast());
        click(prices.getChildAt(0).findViewById(R.id.cb_f2f_all));
        click(specs, R.id.goods_set_prices);
        enter(popup(), R.id.et_f2f_goods_pop, "25");
        // The popup's 25 goes to the ticked first row only; the second row's 30 is typed by hand.
        click(popup().findViewById(R.id.tv_goods_pop_confirm));
        enter(prices.getChildAt(1), R.id.edt_print_price, "30");
        click(specs, R.id.goods_set_finsh);
        F2fBodyBackRequest made = (F2fBodyBackRequest) shadowOf(specs).getResultIntent().getSerializableExtra("data");
        List<String> skus = new ArrayList<>();
        for (Sku sku : made.getSkus()) {
            skus.add(sku.getSku() + " " + sku.getPrice() + " " + sku.getSkuAttrCodeDTOList().get(0).getValueCode() + " "
                    + sku.getSkuAttrCodeDTOList().get(1).getValueCode());
        }
        // Value codes follow group and value positions, so the second colour is value 1 of group
        // 0.
        assertEquals(List.of("红/ L 25 attr_code_0_value_0 attr_code_1_value_0", "蓝/ L 30 attr_code_0_value_1 attr_code_1_value_0"),
                skus);
        assertEquals("颜色 尺寸", made.getNames().get(0).getSkuName() + " " + made.getNames().get(1).getSkuName());
    }

    /** Specs opened again, one value in the first group, come back with their sku and its price. */
    @Test
    public void specsOpenedAgainKeepTheirSkus() {
        signIn(SELLER);
        // One group with one value and one sku with skuId 7, handed in through the intent built by
        // opened.
        F2fBodyBackRequest given = new Gson().fromJson("{names:[{skuName:'颜色',values:[{skuValue:'红'}]}],skus:[{skuId:7,price:'25'}]}",
                F2fBodyBackRequest.class);
        SetSpecsActivity specs = launch(SetSpecsActivity.class, opened(SetSpecsActivity.class, given));
        shows(List.of("红 25"), () -> rows(specs.findViewById(R.id.rlv_set_price), R.id.tv_f2f_sku, R.id.edt_print_price));
        click(specs, R.id.bisbtn_suer);
        Sku sku = ((F2fBodyBackRequest) shadowOf(specs).getResultIntent().getSerializableExtra("data")).getSkus().get(0);
        // The returned sku keeps id 7 and its price.
        assertEquals("红 25 7", sku.getSku() + " " + sku.getPrice() + " " + sku.getSkuId());
    }

    /** The goods list is built again after a rotation. */
    @Test
    public void goodsListSurvivesRecreation() {
        signIn(SELLER);
        // recreate rebuilds the activity as a configuration change would; the test passes if this
        // and settle raise nothing.
        Robolectric.buildActivity(ReleaseGoodsListActivity.class).setup().recreate();
        settle();
    }

    private static JsonObject firstSku(JsonObject product) {
        // Expects the product to have at least one sku.
        return product.getAsJsonArray("skus").get(0).getAsJsonObject();
    }

    /** Single (btn_1) or multi spec (btn_2) from the form's popup. */
    private static void spec(ReleaseGoodsActivity form, int choice) {
        click(form, R.id.lil_goods_attribute);
        click(popup().findViewById(choice));
    }

    /** The list of the goods page (ReleaseGoodsListFragment) with the tag. */
    private static View list(ReleaseGoodsListActivity goods, String tag) {
        settle();
        // settle lets the fragments attach before the lookup by tag.
        return goods.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }
}
