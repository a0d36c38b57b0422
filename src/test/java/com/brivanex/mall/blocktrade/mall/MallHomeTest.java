/*
 * Checks the B2B mall screen, MainActivity, against fixed catalogue data: the home banner and
 * best-seller lists, the shortcut icons, the B2C entry and city picker, the category tab, and the
 * older tabbed home. Taps go through tap, which requires a shown view and then runs short timers.
 * Each screen the app starts is read with started and its payload with passed, and is sometimes
 * launched to check the goods it loads. One test installs an RxJava error handler and drives
 * saved-state and destroy lifecycles around a category reload. The private helpers dig a visible
 * pager page, or a banner's page count, out of the view tree.
 */
package com.brivanex.mall.blocktrade.mall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.b2c.B2CEntryActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchActivity;
import com.brivanex.mall.blocktrade.view.fragment.HomeOldFragment;
import com.brivanex.mall.blocktrade.view.fragment.home.FoodIngredientsFragment;
import com.brivanex.mall.blocktrade.view.fragment.home.LivestockFragment;
import com.brivanex.mall.blocktrade.view.fragment.home.MineralFragment;
import com.brivanex.mall.blocktrade.view.fragment.home.RecommendFragment;
import com.youth.banner.Banner;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The B2B mall (MainActivity): its home, its shortcuts, the B2C switch, the city picker and the category tab. */
public class MallHomeTest extends MallCase {

    @Test
    public void homeShowsTheBannerAndEachCategorysBestSellers() {
        MainActivity mall = launch(MainActivity.class);
        // The home banner holds two pages.
        assertEquals(2, pages(mall.findViewById(R.id.ban_home)));
        RecyclerView bulk = mall.findViewById(R.id.rw_home);
        // Each home list shows its category's best sellers in the order the adapter holds them.
        assertEquals(List.of("有机大米 10kg", "东北大米", "菜籽油 5L", "泰国香米 25kg"), goods(bulk));
        assertEquals(List.of("牦牛肉干", "宣威火腿 2kg", "猪五花肉 10kg", "猪里脊 5kg"),
                goods(mall.findViewById(R.id.rw_home1)));
        View card = row(bulk, 0);
        assertEquals("销量 1200", ((TextView) card.findViewById(R.id.tv_item_home_money_num)).getText().toString());

        tap(card);
        // Tapping the first card passes its HomeDataEntity, product 110307, to the detail screen.
        assertEquals(110307, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    public void shortcutsOpenTheirCategorysGoodsOrSayComingSoon() {
        MainActivity mall = launch(MainActivity.class);
        // The energy shortcut opens nothing and only shows the coming-soon toast.
        tap(mall.findViewById(R.id.tv_home_energy));
        assertEquals("筹备上线中", toast());

        tap(mall.findViewById(R.id.tv_home_roushi));
        Intent open = started(SearchActivity.class);
        // The meat shortcut passes its category id as the string "1260".
        assertEquals("1260", passed(open));
        SearchActivity search = launch(SearchActivity.class, open);
        // The search screen's first results arrive within 900 ms.
        afterMillis(900);
        assertEquals(List.of("宣威火腿 2kg", "牦牛肉干", "黄牛肉 10kg", "猪里脊 5kg", "猪五花肉 10kg"),
                goods(search.findViewById(R.id.rw_search)));
    }

    @Test
    public void switchesToTheB2cMallAndPicksTheLocatedCity() {
        MainActivity mall = launch(MainActivity.class);
        tap(mall.findViewById(R.id.bit_b2c));
        // The B2C entry is opened with an empty shopId.
        assertEquals("", started(B2CEntryActivity.class).getStringExtra("shopId"));

        tap(mall.findViewById(R.id.tv_address));
        // The arrow icon is hidden while the city picker is open and shows again once a city is
        // picked.
        assertEquals(View.INVISIBLE, mall.findViewById(R.id.ic_show).getVisibility());
        DialogFragment picker = (DialogFragment) mall.getSupportFragmentManager().findFragmentByTag("CityPicker");
        // The picker gets 3000 ms before its city text is searched for.
        afterMillis(3000);
        tap(withText(picker.getView(), "兰坪"));
        assertEquals("兰坪", ((TextView) mall.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, mall.findViewById(R.id.ic_show).getVisibility());
    }

    @Test
    public void categoryTabOpensTheGoodsOfACategory() {
        MainActivity mall = launch(MainActivity.class);
        tap(mall.findViewById(R.id.lil_category));
        RecyclerView left = mall.findViewById(R.id.rvLeft);
        // Seven top-level categories are listed; the first one's subcategories fill the right
        // list.
        assertEquals(List.of("大宗", "卫具", "百货", "肉食", "服饰", "建材", "其他"),
                items(left, CategoryEntity::getCategoryName));
        RecyclerView right = mall.findViewById(R.id.rv1);
        assertEquals(List.of("能源钢材", "粮油"), items(right, CategoryEntity::getCategoryName));

        // Picking the fourth category (index 3) narrows the right list to a single subcategory.
        tap(row(left, 3).findViewById(R.id.tv_commclass));
        assertEquals(List.of("鲜肉"), items(right, CategoryEntity::getCategoryName));
        RecyclerView meats = row(right, 1).findViewById(R.id.rv2);
        tap(row(meats, 1).findViewById(R.id.iv_photo));
        Intent open = started(SearchActivity.class);
        // A picture in the nested grid passes its own category id, 110016, to the search screen.
        assertEquals("110016", passed(open));
        SearchActivity search = launch(SearchActivity.class, open);
        afterMillis(900);
        assertEquals(List.of("牦牛肉干", "黄牛肉 10kg"), goods(search.findViewById(R.id.rw_search)));
    }

    @Test
    public void aCategoryReloadAnsweredAfterTheScreenWasLeftDoesNotCrash() {
        // what the app's requests throw while answering, which ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber are collected here instead of going to
        // the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ActivityController<MainActivity> saved = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            tap(saved.get().findViewById(R.id.lil_category));
            // Posting CATEGORY_FRAGMENT on the EventBus makes the category tab reload.
            EventBus.getDefault().post(new MessageEvent("CATEGORY_FRAGMENT"));
            // First case: state is saved and the screen stopped while the reload is out; after
            // restarting, the category list must still be shown.
            saved.pause().saveInstanceState(new Bundle()).stop();
            settle();
            saved.start().resume();
            settle();
            assertEquals(List.of("能源钢材", "粮油"), items(saved.get().findViewById(R.id.rv1), CategoryEntity::getCategoryName));
            saved.pause().stop().destroy();

            // Second case: the screen is destroyed while the reload is out, and settle lets the
            // answer arrive afterwards.
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            settle();
            tap(left.get().findViewById(R.id.lil_category));
            EventBus.getDefault().post(new MessageEvent("CATEGORY_FRAGMENT"));
            left.pause().stop().destroy();
            settle();
            assertEquals(List.of(), crashes);
        } finally {
            // The handler is reset so that later tests get RxJava's default behaviour back.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void theOlderHomeShowsTheShopsTabsAndTheirGoods() {
        MainActivity mall = launch(MainActivity.class);
        // commitNow swaps the older home into fl_content at once, so its views exist before they
        // are queried.
        mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new HomeOldFragment()).commitNow();
        afterMillis(100);
        ViewPager pager = mall.findViewById(R.id.vp_home);
        assertEquals(3, pager.getAdapter().getCount());
        View recommend = shown(mall, RecommendFragment.class);
        assertEquals(1, pages(recommend.findViewById(R.id.ban_home)));
        assertEquals(10, goods(recommend.findViewById(R.id.rw_home)).size());

        // The click goes to the grandparent of the tab's text view inside the indicator.
        tap((View) withText(mall.findViewById(R.id.indicator), "高原粮油").getParent().getParent());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("高原红米 5kg"),
                goods(shown(mall, FoodIngredientsFragment.class).findViewById(R.id.rw_home)));

        // The livestock and mineral homes are each swapped in alone and, after 900 ms, show empty
        // lists.
        for (Fragment empty : List.of(new LivestockFragment(), new MineralFragment())) {
            mall.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, empty).commitNow();
            afterMillis(900);
            assertEquals(List.of(), goods(empty.getView().findViewById(R.id.rw_home)));
        }
    }

    /** The view of the pager's page of that kind that the user sees. */
    private static View shown(MainActivity mall, Class<? extends Fragment> kind) {
        // Pager pages are child fragments of a top-level fragment, so each host's child manager is
        // searched.
        for (Fragment host : mall.getSupportFragmentManager().getFragments()) {
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                // getUserVisibleHint is true only on the page the pager currently shows, so a
                // same-kind page kept off screen is skipped.
                if (kind.isInstance(page) && page.getUserVisibleHint()) {
                    return page.getView();
                }
            }
        }
        // Fails the test instead of returning null, so that a missing page does not surface later
        // as a NullPointerException.
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    private static int pages(Banner banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The banner's page count is its inner ViewPager's adapter count; a banner without a
            // ViewPager gives 0.
            if (banner.getChildAt(i) instanceof ViewPager) {
                return ((ViewPager) banner.getChildAt(i)).getAdapter().getCount();
            }
        }
        return 0;
    }
}
