/*
 * Robolectric tests of GoodsDetailsActivity for product RICE. rice() signs in and opens the
 * product with its first SKU. The tests drive collecting, the address picker, the SKU sheet's two
 * buttons, and the shop and cart links, then read texts, started intents and extras, and the
 * store's collects and carts rows. The sheet helper opens the SKU sheet through a chosen button
 * and steps one SKU row up before the confirm button is pressed.
 */
package com.brivanex.mall.blocktrade.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.fragment.CartNewFragment;

import org.junit.Test;

/** Goods detail: the product, collecting, the address, the SKU sheet, buying, the shop and the cart. */
public class GoodsDetailTest extends GoodsCase {
    static final int RICE = 110305;

    /**
     * Opens the detail of RICE with SKU 110405 selected, signed in as the account whose store rows
     * the GoodsCase counters read.
     */
    static GoodsDetailsActivity rice() {
        signIn("13800000001");
        return goods(GoodsDetailsActivity.class, RICE, 110405);
    }

    /** The SKU sheet a button opens, with a SKU's quantity stepped up. */
    static View sheet(GoodsDetailsActivity detail, int button, int sku, int steps) {
        // The same sheet, found by tag "choicePatternDialogKt", serves both the buy and the cart
        // buttons.
        click(detail, button);
        View sheet = sheet(detail, "choicePatternDialogKt");
        plus(((ViewGroup) sheet.findViewById(R.id.listContainer)).getChildAt(sku), steps);
        return sheet;
    }

    @Test
    public void showsImagesSkuPricesShopSameShopGoodsAndTheDefaultAddress() {
        GoodsDetailsActivity detail = rice();
        // The price shows the range of the two SKUs, and the minimum batch is 10 pieces.
        assertEquals("东北大米 ¥135.00~260.00 2 种规格可选 10 件起批", text(detail, R.id.tv_goods_title) + " "
                + text(detail, R.id.tv_goods_detail_money) + " " + text(detail, R.id.tv_doods_show_num) + " " + text(detail, R.id.tv_goods_batch));
        // The first child of the slider is a ViewPager with one page per image.
        assertEquals(2, ((ViewPager) ((ViewGroup) detail.findViewById(R.id.imageSlider)).getChildAt(0)).getAdapter().getCount());
        assertEquals("兰坪大宗贸易有限公司", text(detail, R.id.tv_search_shopname));
        assertEquals("配送至云南省-怒江傈僳族自治州-兰坪白族普米族自治县金顶镇建材路8号", text(detail, R.id.tv_goods_address));
        RecyclerView same = detail.findViewById(R.id.rv_shop_good);
        assertEquals(8, same.getAdapter().getItemCount());
        // Tapping the first of the 8 same-shop goods opens that product's detail.
        click(row(same, 0));
        assertEquals(110307, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    public void collectsAndUncollectsTheProduct() {
        GoodsDetailsActivity detail = rice();
        click(detail, R.id.ll_good_detail_collect);
        assertEquals("已加入收藏", toast());
        assertEquals(1, rows("collects", "productId", RICE));
        click(detail, R.id.ll_good_detail_collect);
        assertEquals("已移除收藏", toast());
        assertEquals(0, rows("collects", "productId", RICE));
    }

    @Test
    public void choosesTheDeliveryAddressWhichTheOrderTakes() {
        GoodsDetailsActivity detail = rice();
        click(detail, R.id.lil_goods_address);
        AddressListActivity list = follow(AddressListActivity.class);
        // The address list receives this value as its extra.
        assertEquals("100001", passed(list.getIntent()));
        RecyclerView rows = list.findViewById(R.id.rw_address);
        View picked = row(rows, rows.getAdapter().getItemCount() - 1);
        // A down and an up at x 300 on the last row form a tap, which picks that address and
        // closes the list.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300, picked.getTop() + picked.getHeight() / 2f, 0));
        }
        settle();
        assertTrue(list.isFinishing());
        assertEquals("配送至云南省-昆明市-官渡区关上街道12号", text(detail, R.id.tv_goods_address));
        click(sheet(detail, R.id.tv_good_detail_buy, 0, 1), R.id.btn_good_detail_select_1);
        // Buying then passes the picked address's receiveId to the order screen.
        assertEquals(120202, ((GoodsDetailsEntity) passed(started(GoodsBuyDetailsActivity.class))).getAddressInfo().getReceiveId());
    }

    @Test
    public void addsChosenQuantitiesToThePurchaseList() {
        GoodsDetailsActivity detail = rice();
        // The cart counts are read first, so only the added amounts are compared.
        long big = inCart(110405);
        long small = inCart(110406);
        View sheet = sheet(detail, R.id.tv_good_detail_shop_cart, 0, 1);
        View row = ((ViewGroup) sheet.findViewById(R.id.listContainer)).getChildAt(1);
        assertEquals("25kg 库存 900 件", text(row, R.id.tv_name) + " " + text(row, R.id.tv_total));
        // Steps count from the 10-piece minimum: SKU 0 gets 1 step and reaches 10, while this row
        // gets 2 and reaches 11. At the two listed prices that gives 10 × 260 + 11 × 135 = 4085
        // over 21 pieces.
        plus(row, 2);
        assertEquals("共 21 件 ￥ 4085.00", text(sheet, R.id.tv_details_select_num) + " " + text(sheet, R.id.tv_details_select_money));
        click(sheet, R.id.btn_good_detail_select_1);
        assertEquals("加入采购单成功，请前往采购单查看！", toast());
        assertEquals(big + 10, inCart(110405));
        assertEquals(small + 11, inCart(110406));
    }

    @Test
    public void buysNowOnToTheOrderConfirmation() {
        // One step on SKU 1 sets it to the 10-piece minimum, while SKU 0 stays at 0.
        click(sheet(rice(), R.id.lil_attr, 1, 1), R.id.btn_good_detail_select);
        GoodsDetailsEntity order = (GoodsDetailsEntity) passed(started(GoodsBuyDetailsActivity.class));
        assertEquals("0 10", order.getSkuList().get(0).getAllTotal() + " " + order.getSkuList().get(1).getAllTotal());
    }

    @Test
    public void goesToTheShopOrTheCart() {
        // The main screen is launched first so it exists when the detail's cart link returns to
        // it.
        MainActivity mall = launch(MainActivity.class);
        GoodsDetailsActivity detail = rice();
        click(detail, R.id.tv_good_detail_toshop);
        assertEquals(SHOP, passed(started(ShopDetailActivity.class)));
        click(detail, R.id.tv_good_detail_shop);
        // The cart link finishes the detail and switches the main screen's content to the cart
        // fragment.
        assertTrue(detail.isFinishing());
        assertTrue(mall.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof CartNewFragment);
    }
}
