package com.brivanex.mall.blocktrade.mine;

import static org.junit.Assert.*;

import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.collect.*;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.myview.TopCenterTabBar;
import com.google.gson.JsonObject;


import org.junit.Test;

/** Collected goods and shops. */
public class CollectionTest extends MineCase {

    private static View tab(CollectionActivity screen, Class<?> fragment) {
        return screen.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).getView();
    }

    private static RecyclerView list(View tab) {
        return tab.findViewById(R.id.rw_collection);
    }

    /** The newest first, with its collectors and price; a row opens the goods, its button the shop. */
    @Test
    public void collectedGoods() {
        signIn(LISI);
        RecyclerView goods = list(tab(launch(CollectionActivity.class), CollectionGoodsFragment.class));
        assertEquals(2, goods.getAdapter().getItemCount());
        assertEquals("节水马桶", rowText(goods, 0, R.id.tv_goods_title));
        assertEquals("1+人收藏", rowText(goods, 0, R.id.tv_cart_tpye));
        assertEquals("¥999.00", rowText(goods, 0, R.id.item_goods_money));
        assertEquals("牦牛肉干", rowText(goods, 1, R.id.tv_goods_title));

        tapRow(goods, 0);
        HomeDataEntity opened = (HomeDataEntity) passed(started(GoodsDetailsActivity.class));
        assertEquals("110103 110322 110424", opened.getShopId() + " " + opened.getProductId() + " " + opened.getSkuId());
        click(row(goods, 1).findViewById(R.id.tv_to_shop));
        assertEquals(110102, passed(started(ShopDetailActivity.class)));
    }

    /** 21 more collected goods: the end of the first page of 20 loads the next; a removal reloads page 1. */
    @Test
    public void theEndOfAPageOfCollectedGoodsLoadsTheNext() {
        signIn(LISI);
        collectAgain(21);
        RecyclerView goods = list(tab(launch(CollectionActivity.class), CollectionGoodsFragment.class));
        assertEquals(20, goods.getAdapter().getItemCount());
        row(goods, 19);
        afterMillis(900);
        assertEquals(23, goods.getAdapter().getItemCount());
        row(goods, 22);
        assertEquals("牦牛肉干", rowText(goods, 22, R.id.tv_goods_title));
        swipeAndPress(goods, 22, R.id.tv_delete_goods);
        assertEquals("已移除收藏", toast());
        assertEquals(20, goods.getAdapter().getItemCount());
    }

    /** A next page lost on the network is asked for again when the end is reached again. */
    @Test
    public void aPageOfCollectedGoodsLostOnTheNetworkIsAskedForAgain() {
        signIn(LISI);
        collectAgain(21);
        RecyclerView goods = list(tab(launch(CollectionActivity.class), CollectionGoodsFragment.class));
        whileDown("mall.domain", () -> {
            row(goods, 19);
            afterMillis(900);
        });
        assertEquals(20, goods.getAdapter().getItemCount());
        goods.scrollBy(0, -100000); // up to the top, and down to the end again
        goods.scrollBy(0, 100000);
        afterMillis(900);
        assertEquals(23, goods.getAdapter().getItemCount());
    }

    /** Collects LISI's first collected goods again, n times, as newer collections. */
    private static void collectAgain(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = store().find("collects", "collectId", "150011").deepCopy();
            c.addProperty("collectId", store().nextId("collects", "collectId"));
            store().add("collects", c);
        }
    }

    /** The remove button of a swiped row. */
    @Test
    public void removeCollectedGoods() {
        signIn(LISI);
        RecyclerView goods = list(tab(launch(CollectionActivity.class), CollectionGoodsFragment.class));
        swipeAndPress(goods, 0, R.id.tv_delete_goods);
        assertEquals("已移除收藏", toast());
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("牦牛肉干", rowText(goods, 0, R.id.tv_goods_title));
        assertEquals(2, store().where("collects", "buyerUserId", 1002).size());
    }

    /** A tap while a swiped-open row closes picks no other row: the open one closes all the way. */
    @Test
    public void tapsWhileARowClosesCloseIt() {
        signIn(LISI);
        RecyclerView goods = list(tab(launch(CollectionActivity.class), CollectionGoodsFragment.class));
        View window = goods.getRootView();
        View first = row(goods, 0).findViewById(R.id.lil_layout);
        drag(goods, row(goods, 0), 600, 400);
        frames(window, 1000);
        frames(window, 1000); // the slide ends on one frame, its state on the next
        assertTrue(first.getScrollX() > 0);
        // two quick taps on the next row, through the window as a finger gives them
        int[] at = new int[2];
        row(goods, 1).getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 300, at[1] + 20, 0));
        }
        frames(window, 1000);
        frames(window, 1000);
        assertEquals(0, first.getScrollX());
    }

    /** A shop with its first goods; uncollecting the last leaves the way back to the mall. */
    @Test
    public void collectedShops() {
        signIn(LISI);
        CollectionActivity screen = launch(CollectionActivity.class);
        click(((TopCenterTabBar) screen.findViewById(R.id.topTabBar)).getChildAt(1));
        View tab = tab(screen, CollectionShopFragment.class);
        RecyclerView shops = list(tab);
        assertEquals("云岭肉业", rowText(shops, 0, R.id.tv_search_shopname));
        ViewGroup goods = row(shops, 0).findViewById(R.id.listContainer);
        assertEquals(3, goods.getChildCount());
        click(goods.getChildAt(0));
        assertEquals(110313, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());

        swipeAndPress(shops, 0, R.id.tv_delete_shops);
        assertEquals("已取消收藏", toast());
        assertEquals(2, store().where("collects", "buyerUserId", 1002).size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rtl_no_collection).getVisibility());
        click(tab.findViewById(R.id.tv_to_home));
        started(MainActivity.class);
        assertTrue(screen.isFinishing());
    }
}
