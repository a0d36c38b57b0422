/*
 * Exercises the shop screens, each launched by shop(), which grants calling and waits 200 ms
 * before anything is read. Product names come from the list adapter, and overflow items from the
 * latest popup window. The call tests compare the number dialed, and the lifecycle test collects
 * Rx errors to prove that late category answers crash nothing.
 */
package com.brivanex.mall.blocktrade.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopProductsEntity;
import com.brivanex.mall.blocktrade.mvp.request.SearchShopRequest;
import com.brivanex.mall.blocktrade.view.activity.MainActivity;
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsDetailsActivity;
import com.brivanex.mall.blocktrade.view.activity.search.SearchResultActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.QrcodeDialogActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailOldActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.ShopDetailOldZZZActivity;
import com.brivanex.mall.blocktrade.view.activity.shop.fragment.ShopContactFragment;
import com.brivanex.mall.blocktrade.view.activity.shop.fragment.ShopHomeFragment;
import com.brivanex.mall.blocktrade.view.mydialog.ChoiceShopDialog;
import com.brivanex.mall.blocktrade.view.mydialog.DictCustomerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shop: goods and sort bar, info and QR code, categories, collecting, calling, the menu, the older screens. */
public class ShopTest extends GoodsCase {

    /** A shop screen for the shop id; calls allowed. */
    static <A extends Activity> A shop(Class<A> screen, int shopId) {
        // Granting before launch makes a call tap dial at once. callsTheShopOnceCallingIsAllowed
        // launches without the grant to cover the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        A shop = launch(screen, opened(screen, shopId));
        afterMillis(200);
        return shop;
    }

    static ShopDetailActivity shop(int shopId) {
        return shop(ShopDetailActivity.class, shopId);
    }

    @SuppressWarnings("unchecked")
    static List<String> goods(Activity shop) {
        // Reads product names in list order from the recyclerView adapter. All three shop screen
        // classes used here share that id.
        return ((BaseQuickAdapter<ShopProductsEntity.PageDTO.ListDTO, ?>) ((RecyclerView) shop.findViewById(R.id.recyclerView)).getAdapter())
                .getData().stream().map(ShopProductsEntity.PageDTO.ListDTO::getProductName).collect(Collectors.toList());
    }

    @Test
    public void showsTheShopsGoodsNewestFirstOrByPrice() {
        ShopDetailActivity shop = shop(SHOP);
        assertEquals("兰坪大宗贸易有限公司", text(shop, R.id.tv_shop_name));
        assertEquals(List.of("企业资质代办服务", "机制砂", "普通硅酸盐水泥"), goods(shop).subList(0, 3));
        click(((ViewGroup) shop.findViewById(R.id.sortBar)).getChildAt(2));
        afterMillis(200);
        // The sort bar's third entry reorders the list, and after it, the first row opens goods
        // detail with productId 110324.
        assertEquals(List.of("机制砂", "菜籽油 5L", "有机大米 10kg"), goods(shop).subList(0, 3));
        click(row(shop.findViewById(R.id.recyclerView), 0));
        assertEquals(110324, ((HomeDataEntity) passed(started(GoodsDetailsActivity.class))).getProductId());
    }

    @Test
    public void showsTheShopInfoAndItsQrCode() {
        ShopDetailActivity shop = shop(SHOP);
        // The top tab bar's second entry shows the shop description and a banner list with two
        // items.
        click(((ViewGroup) shop.findViewById(R.id.topTabBar)).getChildAt(1));
        assertEquals("专营煤炭、钢材、粮油与建材，兰坪本地直发。", text(shop, R.id.tv_shop_dec));
        assertEquals(2, ((RecyclerView) shop.findViewById(R.id.rv_banner)).getAdapter().getItemCount());
        click(shop, R.id.tv_shop_rqcode);
        // The QR code opens as its own screen, titled with the shop name, with a drawable set on
        // the code image.
        QrcodeDialogActivity qr = follow(QrcodeDialogActivity.class);
        assertEquals("兰坪大宗贸易有限公司", text(qr, R.id.tv_shop_title));
        assertNotNull(((ImageView) qr.findViewById(R.id.img_qr)).getDrawable());
    }

    @Test
    public void browsesTheShopCategoriesOnToSearchResults() {
        ShopDetailActivity shop = shop(SHOP);
        click(shop, R.id.rb_shopp_category);
        assertEquals("粮油", text(row(shop.findViewById(R.id.rvLeft), 1), R.id.tv_commclass));
        // Tapping the title in the right list's row 2 starts search results scoped to class 110213
        // and this shop.
        click(row(shop.findViewById(R.id.rv1), 2), R.id.tvTitle);
        SearchShopRequest search = (SearchShopRequest) passed(started(SearchResultActivity.class));
        assertEquals("110213 " + SHOP, search.getClassifyId() + " " + search.getShopId());
    }

    @Test
    public void collectsAndUncollectsTheShop() {
        signIn("13800000001");
        ShopDetailActivity shop = shop(SHOP);
        // Collect toggles. The first tap adds a collects row for this shopId, and the second
        // removes it, each with its toast.
        click(shop, R.id.ll_good_detail_collect);
        assertEquals("已加入收藏", toast());
        assertEquals(1, rows("collects", "shopId", SHOP));
        click(shop, R.id.ll_good_detail_collect);
        assertEquals("已取消收藏", toast());
        assertEquals(0, rows("collects", "shopId", SHOP));
    }

    @Test
    public void callsTheShopOrSaysItHasNoPhone() {
        ShopDetailActivity shop = shop(SHOP);
        click(shop, R.id.rb_shop_contact);
        click(row(sheet(shop, "shopBottomCallDialog").findViewById(R.id.rv_menu_list), 0));
        assertEquals("tel: 13800110101", called());
        // Shop 110103 gets the no-phone toast instead of a call sheet.
        click(shop(110103), R.id.rb_shop_contact);
        assertEquals("该店铺没有联系电话!", toast());
    }

    @Test
    public void callsTheShopOnceCallingIsAllowed() {
        // Launched without the CALL_PHONE grant, so the first call tap asks for the permission.
        ShopDetailActivity shop = launch(ShopDetailActivity.class, opened(ShopDetailActivity.class, SHOP));
        afterMillis(200);
        click(shop, R.id.rb_shop_contact);
        click(row(sheet(shop, "shopBottomCallDialog").findViewById(R.id.rv_menu_list), 0));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Answers the activity's own latest request, by its request code, with a grant. The dial
        // checked next comes from the activity's result handling.
        shop.onRequestPermissionsResult(shadowOf(shop).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel: 13800110101", called());
    }

    @Test
    public void contactTabKeepsTheCategoryPageAlone() {
        ShopDetailActivity shop = shop(SHOP);
        click(shop, R.id.rb_shopp_category);
        click(shop, R.id.rb_shop_contact);
        // After category then contact, ShopHomeFragment is still held by the fragment manager,
        // only hidden. get() fails the test if it is missing.
        assertTrue(shop.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShopHomeFragment).findFirst().get().isHidden());
    }

    @Test
    public void overflowMenuReachesCustomerServiceAndHome() {
        ShopDetailActivity shop = shop(SHOP);
        menu(shop, R.id.tv_menu_shop_right_chat);
        assertEquals("信息,开发中。。。", alert());
        menu(shop, R.id.tv_menu_shop_right_call);
        Fragment home = shop.getSupportFragmentManager().findFragmentById(R.id.fl_shop_main);
        // The call item opens ContactCustomerDialog as a child of the fragment in fl_shop_main,
        // whose tel button dials customer service. Home finishes the shop screen.
        click(home.getChildFragmentManager().findFragmentByTag("ContactCustomerDialog").requireView(), R.id.tv_dialog_contact_customer_tel_btn);
        assertEquals("tel: 0886-3210000", called());
        menu(shop, R.id.tv_menu_shop_right_home);
        assertTrue(shop.isFinishing());
    }

    /** Share in the category page's menu, when the shop's info did not load, leaves the shop as it is. */
    @Test
    public void categoryMenuShareWithoutTheShopInfoDoesNothing() {
        ShopDetailActivity shop = shop(119999);
        click(shop, R.id.rb_shopp_category);
        // Share is reached through the category fragment's own menu button and popup, not the
        // activity's.
        click(shop.getSupportFragmentManager().findFragmentById(R.id.fl_shop_main).requireView().findViewById(R.id.iv_shop_right));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_menu_shop_right_send);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The categories answered after the shop screen saved its state, or after it closed, crash nothing. */
    @Test
    public void categoriesAnsweredAfterTheShopWasSavedOrClosedCrashNothing() {
        List<Throwable> crashes = new ArrayList<>();
        // Rx errors reaching the global handler are collected instead of thrown, and the end
        // requires none. The handler is reset in finally so later tests get the default again.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // With false, the screen is stopped with its state saved and the answers arrive before
            // destroy. With true, it is destroyed first, so the answers arrive after it closed.
            for (boolean closed : new boolean[]{false, true}) {
                ActivityController<ShopDetailActivity> shop = Robolectric.buildActivity(ShopDetailActivity.class,
                        opened(ShopDetailActivity.class, SHOP)).setup();
                settle();
                shop.get().findViewById(R.id.rb_shopp_category).performClick();
                shop.pause().saveInstanceState(new Bundle()).stop();
                if (closed) {
                    shop.destroy();
                }
                settle();
                if (!closed) {
                    shop.destroy();
                }
            }
            assertEquals(List.of(), crashes);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    static void menu(ShopDetailActivity shop, int item) {
        // Opens the overflow popup, then clicks the item in the latest popup window's content
        // view.
        click(shop, R.id.iv_shop_right);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    @Test
    public void olderShopScreensAndDialogsDoTheirJob() {
        ShopDetailOldActivity old = shop(ShopDetailOldActivity.class, SHOP);
        assertEquals("企业资质代办服务", goods(old).get(0));
        assertEquals(10, goods(shop(ShopDetailOldZZZActivity.class, SHOP)).size());
        Fragment contact = ShopContactFragment.newInstance("", "");
        // commitNow attaches the fragment at once, so its view exists for the check.
        old.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, contact).commitNow();
        assertNotNull(withText(contact.requireView(), "联系客服"));

        new ChoiceShopDialog().show(old.getSupportFragmentManager(), "shops");
        // settle lets each shown dialog attach before its view is looked up. rlt_dazong starts
        // MainActivity, and closing DictCustomerDialog removes it by tag.
        settle();
        click(sheet(old, "shops"), R.id.rlt_dazong);
        started(MainActivity.class);
        new DictCustomerDialog().show(old.getSupportFragmentManager(), "dict");
        settle();
        click(sheet(old, "dict"), R.id.iv_contact_customer_close);
        assertNull(old.getSupportFragmentManager().findFragmentByTag("dict"));
    }
}
