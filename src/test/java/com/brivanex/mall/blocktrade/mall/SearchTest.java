/*
 * Drives search: keyword and shop search from SearchActivity and SearchResultActivity, the history
 * tags, sorting by sales and by price, paging, and search inside one shop's category. Most tests
 * open SearchActivity through searchScreen, which passes a category id as the IntentUtil extra
 * (empty for all goods) and waits 900 ms for the first page. search then types a keyword and taps
 * the search button. The history tests read the TagFlowLayout's tag texts through tags and tag,
 * answer the app's confirmation dialogs with confirm, and use waitUntil until the tags match.
 */
package com.brivanex.mall.blocktrade.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.goods.SearchProductsEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopProductsEntity;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.governmentservice.GovernmentGoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.adapter.SearchDataAdapter;
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView;
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Searching goods and shops, the search history, and searching inside a shop. */
public class SearchTest extends MallCase {

    @Test
    public void searchesGoodsByKeywordFromTheMallHome() {
        MainActivity mall = launch(MainActivity.class);
        tap(mall.findViewById(R.id.rlt_search));
        SearchActivity search = launch(SearchActivity.class, started(SearchActivity.class));
        // The history panel is visible before any search.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history_content).getVisibility());

        search(search, "油");
        RecyclerView found = search.findViewById(R.id.rw_search);
        assertEquals(List.of("花生油 5L", "菜籽油 5L", "大豆油 20L"), goods(found));
        tap(row(found, 0));
        // The first hit's HomeDataEntity, product 110310, goes to the goods detail screen.
        assertEquals(110310, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());

        // A hit for this keyword opens the government-service detail screen instead of the usual
        // one.
        search(search, "代办");
        tap(row(found, 0));
        started(GovernmentGoodsDetailsActivity.class);
    }

    @Test
    public void searchesShopsAndOpensAShopOrItsGoods() {
        SearchActivity search = searchScreen("");
        ((EditText) search.findViewById(R.id.tv_search)).setText("肉");
        // The shop tab searches with whatever is in the field, so the text is set without tapping
        // the search button.
        tap(search.findViewById(R.id.tv_search_shop));
        RecyclerView shops = search.findViewById(R.id.rw_search_shop);
        assertEquals(List.of("云岭肉业"), items(shops, SearchProductsEntity.ListDTO::getShopName));
        View shop = row(shops, 0);
        tap(shop.findViewById(R.id.tv_search_toshop));
        // Going to the shop passes its shop id, 110102.
        assertEquals(110102, passed(started(ShopDetailActivity.class)));

        RecyclerView goods = shop.findViewById(R.id.rv_shop_good);
        // The shop's row embeds a grid of its four goods.
        assertEquals(4, goods.getAdapter().getItemCount());
        tap(row(goods, 0));
        assertEquals(110313, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    public void theResultScreensShopTabOpensAShopsGoods() {
        SearchResultActivity result = launch(SearchResultActivity.class);
        ((EditText) result.findViewById(R.id.tv_search)).setText("肉");
        tap(result.findViewById(R.id.tv_search_shop));
        RecyclerView goods = row(result.findViewById(R.id.rw_search_shop), 0).findViewById(R.id.rv_shop_good);
        tap(row(goods, 0));
        assertEquals(110313, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFoundShopsRowShowsItsPriceAndItsSales() {
        // The shop record gets a total of 58.5 before the screen loads, so the row must show it
        // with two decimals: "58.50".
        store().find("shops", "shopId", 110102).addProperty("total", 58.5);
        SearchActivity search = searchScreen("");
        ((EditText) search.findViewById(R.id.tv_search)).setText("肉");
        tap(search.findViewById(R.id.tv_search_shop));
        RecyclerView shops = search.findViewById(R.id.rw_search_shop);
        // The found shops are rebound to SearchDataAdapter with the item_home_r1 layout, to check
        // how that adapter renders price and sales for the same data.
        shops.setAdapter(new SearchDataAdapter(R.layout.item_home_r1,
                ((BaseQuickAdapter<SearchProductsEntity.ListDTO, ?>) shops.getAdapter()).getData()));
        View shop = row(shops, 0);
        assertEquals("58.50", ((RelativeSizeTextView) shop.findViewById(R.id.tv_item_home_money)).getEndText());
        assertEquals("销量 4", ((TextView) shop.findViewById(R.id.tv_item_home_money_num)).getText().toString());
    }

    @Test
    public void historyIsReusedDeletedOneByOneAndCleared() {
        SearchActivity search = searchScreen("");
        search(search, "煤");
        search(search, "大米");
        tap(search.findViewById(R.id.iv_search_left));
        // The two tags are compared sorted, so this check does not depend on their display order.
        waitUntil("two records", () -> sorted(tags(search)).equals(List.of("大米", "煤")));

        // Tapping a history tag puts its keyword back in the field and runs the search.
        tap(tag(search, "煤"));
        assertEquals("煤", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
        assertEquals(List.of("无烟块煤", "优质动力煤 5500大卡"), goods(search.findViewById(R.id.rw_search)));

        tap(search.findViewById(R.id.iv_search_left));
        // A long press asks whether to delete that one record; confirm accepts.
        tag(search, "大米").performLongClick();
        confirm();
        waitUntil("one record deleted", () -> tags(search).equals(List.of("煤")));

        // Clearing all records also asks first.
        tap(search.findViewById(R.id.clear_all_records));
        confirm();
        waitUntil("history cleared", () -> tags(search).isEmpty());
    }

    @Test
    public void searchesInsideAShopCategory() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("IntentUtil", new SearchShopRequest("110214", 110101));
        SearchResultActivity result = launch(SearchResultActivity.class, open);
        afterMillis(900);
        RecyclerView goods = result.findViewById(R.id.rw_search);
        waitUntil("the shop's goods", () -> goods.getAdapter() != null && !((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().isEmpty());
        // Opened with a SearchShopRequest, the result screen lists eight products of that shop.
        assertEquals(8, items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName).size());

        // The keyword narrows the shop's goods to three.
        search(result, "油");
        assertEquals(List.of("花生油 5L", "菜籽油 5L", "大豆油 20L"),
                items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName));
        // Each sort header flips direction on a second tap: top3 gives one order and then its
        // reverse; top2, tapped next, starts from that reversed order and then flips back.
        tap(result.findViewById(R.id.lil_search_top3));
        assertEquals(List.of("菜籽油 5L", "花生油 5L", "大豆油 20L"), items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName));
        tap(result.findViewById(R.id.lil_search_top3));
        assertEquals(List.of("大豆油 20L", "花生油 5L", "菜籽油 5L"), items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName));
        tap(result.findViewById(R.id.lil_search_top2));
        assertEquals(List.of("大豆油 20L", "花生油 5L", "菜籽油 5L"), items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName));
        tap(result.findViewById(R.id.lil_search_top2));
        assertEquals(List.of("菜籽油 5L", "花生油 5L", "大豆油 20L"), items(goods, ShopProductsEntity.PageDTO.ListDTO::getProductName));

        ((EditText) result.findViewById(R.id.tv_search)).setText("");
        // With an empty keyword the shop tab finds only this shop, showing three of its goods.
        tap(result.findViewById(R.id.tv_search_shop));
        RecyclerView shops = result.findViewById(R.id.rw_search_shop);
        assertEquals(List.of("兰坪大宗贸易有限公司"), items(shops, SearchProductsEntity.ListDTO::getShopName));
        assertEquals(3, ((RecyclerView) row(shops, 0).findViewById(R.id.rv_shop_good)).getAdapter().getItemCount());
    }

    @Test
    public void searchesFromTheResultScreenOpenedOnHistory() {
        SearchResultActivity result = launch(SearchResultActivity.class);
        search(result, "油");
        // Launched without extras, the result screen finds nothing for a keyword that matched
        // three goods on the home search, and shows the no-result text.
        assertEquals("搜索不到呢，换个关键词试试～", ((TextView) result.findViewById(R.id.tv_no_search)).getText().toString());
    }

    @Test
    public void anEmptyKeywordFindsAllGoodsAndIsNotKept() {
        SearchActivity search = searchScreen("");
        // An empty keyword fills the first page with 10 goods but adds no history tag.
        search(search, "");
        assertEquals(10, goods(search.findViewById(R.id.rw_search)).size());
        search(search, "煤");
        tap(search.findViewById(R.id.iv_search_left));
        waitUntil("only the keyword kept", () -> tags(search).equals(List.of("煤")));
    }

    @Test
    public void sortsBySalesAndByPriceBothWays() {
        SearchActivity search = searchScreen("1256");
        RecyclerView found = search.findViewById(R.id.rw_search);
        // Sorting by sales: the first tap puts one product first, and the second tap reverses the
        // order and puts another first.
        tap(search.findViewById(R.id.lil_search_top2));
        assertEquals("小麦 散装", first(found));
        tap(search.findViewById(R.id.lil_search_top2));
        assertEquals("有机大米 10kg", first(found));

        tap(search.findViewById(R.id.tv_search_top1));
        // Sorting by price also flips on the second tap, and the mapped getter shows the price as
        // "135".
        tap(search.findViewById(R.id.lil_search_top3));
        assertEquals("高原红米 5kg", first(found));
        tap(search.findViewById(R.id.lil_search_top3));
        assertEquals("热轧卷板", first(found));
        assertTrue(items(found, (HomeDataEntity g) -> g.getProductName() + " " + g.getPrice()).contains("东北大米 135"));
    }

    @Test
    public void loadsMorePagesUntilTheEnd() {
        SearchActivity search = searchScreen("1256");
        RecyclerView found = search.findViewById(R.id.rw_search);
        // Pages hold 10 goods; reaching the last row loads the next page, 10 + 3 = 13.
        assertEquals(10, goods(found).size());
        row(found, found.getAdapter().getItemCount() - 1);
        afterMillis(900);
        assertEquals(13, goods(found).size());
        // A further load adds nothing, and the footer then shows the end view.
        row(found, found.getAdapter().getItemCount() - 1);
        afterMillis(900);
        assertEquals(13, goods(found).size());
        View footer = row(found, found.getAdapter().getItemCount() - 1);
        View end = footer.findViewById(com.dratetra.mall.common.R.id.load_more_load_end_view);
        assertEquals(View.VISIBLE, end.getVisibility());
    }

    @Test
    public void historyKeepsEachKeywordOnceAndAtMostTen() {
        SearchActivity search = searchScreen("");
        search(search, "煤");
        // Searching the same keyword twice keeps a single tag.
        search(search, "煤");
        waitUntil("one record", () -> tags(search).equals(List.of("煤")));
        // Eleven new keywords plus the earlier one would make 12 tags, but only 10 are kept.
        for (int i = 1; i <= 11; i++) {
            search(search, "米" + i);
        }
        waitUntil("ten records", () -> tags(search).size() == 10);
    }

    /**
     * Passes the category id under the IntentUtil key, and waits 900 ms so that the first page has
     * arrived before the caller reads it.
     */
    private static SearchActivity searchScreen(String category) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("IntentUtil", category);
        SearchActivity search = launch(SearchActivity.class, open);
        afterMillis(900);
        return search;
    }

    /**
     * Works on both search screens, because both use the same field and button ids.
     */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.tv_search)).setText(keyword);
        tap(screen.findViewById(R.id.tv_search_right));
    }

    private static String first(RecyclerView list) {
        return goods(list).get(0);
    }

    /**
     * Reads the tv_history text of each child of the flow layout, in display order.
     */
    private static List<String> tags(Activity screen) {
        TagFlowLayout flow = screen.findViewById(R.id.fl_search_records);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.add(((TextView) flow.getChildAt(i).findViewById(R.id.tv_history)).getText().toString());
        }
        return texts;
    }

    private static View tag(Activity screen, String text) {
        TagFlowLayout flow = screen.findViewById(R.id.fl_search_records);
        // Returns null when no tag has that text, so a tap on it fails in tap's shown-view check.
        return tags(screen).indexOf(text) < 0 ? null : flow.getChildAt(tags(screen).indexOf(text));
    }

    private static List<String> sorted(List<String> texts) {
        List<String> copy = new ArrayList<>(texts);
        // Sorts a copy by natural order (a null comparator), leaving the caller's list untouched.
        copy.sort(null);
        return copy;
    }

    private static void confirm() {
        // Expects the latest dialog to be an androidx AlertDialog, presses its positive button,
        // then settles so that the follow-up work runs.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
