/*
 * Shows credit details for one shop at a time. A horizontal banner lists the shops passed in from
 * the list screen and opens on the given index. Below it, three tab pages show bills, repayments
 * and authorised goods for the shop currently selected. A banner page change starts an 800 ms
 * debounce timer; when it fires, every tab fragment gets the new shop as its arguments and is
 * asked to refresh with the current tab index. The adapter writes the fragment instances the
 * FragmentManager actually uses back into fragmentList, so these refreshes reach live fragments. A
 * "REQUEST_CART_ACTIVITY" event closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.credit.ShopEty;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BannerIndicator;
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BannerLayout;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.base.BiscuitTextView;
import com.dratetra.mall.common.interfac.ITabFragment;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.NotConflictViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class CreditPayBillDetailActivity extends AppCompatActivity {
    /**
     * Titles are in the same order as fragmentList. The navigator counts tabs while the adapter
     * counts fragmentList, so both lists must keep the same length.
     */
    private final List<String> tabs = Arrays.asList("账单明细", "还款明细", "已授权商品");
    /**
     * Created once per activity; the adapter hands out these instances, or the restored ones that
     * replace them, and banner changes replace their arguments.
     */
    private final List<ITabFragment> fragmentList = Arrays.asList(
            new CreditPayBillDetailListFragment(),
            new CreditPayBillRepayListFragment(),
            new CreditPayBillGoodsListFragment()
    );

    /**
     * Read from the intent extras in initBanner; bannerIndex is only the shop to start on and is
     * not updated on later banner changes.
     */
    private ArrayList<ShopEty> dataList;
    private int bannerIndex;

    private View toolbarContainer;
    /**
     * Holds the pending debounce timer; it is disposed on each new banner change and in onDestroy,
     * so a stale callback never writes fragment arguments.
     */
    private Disposable timerDisposable;
    /**
     * Set by onPageSelected and passed to every fragment's onRefresh when the banner timer fires.
     */
    private int currentFragmentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Utils.setStatusBar(this, false, false);
        Utils.setStatusTextColor(false, this);
        setContentView(R.layout.activity_credit_pay_bill_detail);
        // The order matters: initToolbar sizes toolbarContainer, whose height initViewPager reads,
        // and initBanner loads dataList, which the adapter's getItem indexes.
        initToolbar();
        initBanner();
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        if ("REQUEST_CART_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        }
    }

    private void initToolbar() {
        int statusHeight = ScreenUtil.getStatusHeight();
        View toolbar = findViewById(R.id.toolbar);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        marginParams.topMargin = statusHeight;

        toolbarContainer = findViewById(R.id.toolbarContainer);
        ViewGroup.LayoutParams layoutParams = toolbarContainer.getLayoutParams();
        // The container spans the toolbar plus the status bar; a toolbar height of 144 px with a
        // 72 px status bar gives 216 px.
        layoutParams.height = marginParams.height + statusHeight;

        ViewGroup.MarginLayoutParams appBarLayoutMarginParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.appBarLayout).getLayoutParams();
        // Starts the app bar directly below the whole toolbar container.
        appBarLayoutMarginParams.topMargin = layoutParams.height;

        // Keeps both backgrounds at a 1125:679 width-to-height ratio. Multiplying before dividing
        // avoids early truncation: a 1080 px screen gives 1080 * 679 / 1125 = 651 px.
        int height = ScreenUtil.getScreenWidth() * 679 / 1125;
        findViewById(R.id.iv_banner_background).getLayoutParams().height = height;
        findViewById(R.id.iv_toolbar_background).getLayoutParams().height = height;
    }

    private void initBanner() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        BannerIndicator bannerIndicator = findViewById(R.id.bannerIndicator);
        BannerLayout bannerLayout = findViewById(R.id.bannerLayout);

        bannerIndicator.setOnItemClickListener(bannerLayout::scrollToPage);
        // Each page change cancels the previous timer and starts a new one, so quick swipes
        // refresh only once. Swiping from 0 to 1 to 2 within 800 ms updates the tabs with shop 2
        // only.
        bannerLayout.setOnPageChangeListener(index -> {
            bannerIndicator.scrollToIndex(index);
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            timerDisposable = Observable.timer(800, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // One Bundle is shared by all three fragments, so they all show the same
                        // shop.
                        Bundle args = new Bundle();
                        args.putParcelable("data", dataList.get(index));
                        for (ITabFragment fragment : fragmentList) {
                            fragment.getFragment().setArguments(args);
                            fragment.onRefresh(currentFragmentIndex);
                        }
                    });
        });

        // Both the extras and the "list" entry are required; without them the loop below would
        // throw.
        Bundle bundle = getIntent().getExtras();
        dataList = bundle.getParcelableArrayList("list");
        bannerIndex = bundle.getInt("index", 0);

        for (int i = 0; i < dataList.size(); i++) {
            ShopEty shopEty = dataList.get(i);
            bannerIndicator.addItem(shopEty.getShopLogo(), shopEty.getShopName());
            View view = getLayoutInflater().inflate(R.layout.item_bill_banner, bannerLayout, false);
            // Only the last banner page gets 12 dp padding on every side; the other pages keep
            // their layout padding.
            if (i == dataList.size() - 1) {
                int padding = ScreenUtil.dp(12);
                view.setPadding(padding, padding, padding, padding);
            }

            TextView amountTv = view.findViewById(R.id.tv_repay);
            amountTv.setText(shopEty.getPayBackAmount().toString());
            BiscuitTextView btnRepay = view.findViewById(R.id.btn_repay);
            btnRepay.setOnClickListener(v -> {
                //还款
                Intent intent = new Intent(CreditPayBillDetailActivity.this, CreditPayRepayActivity.class);
                intent.putExtra("data", shopEty);
                startActivity(intent);
            });
            // Dims and disables the button only when the amount is exactly zero. This must follow
            // setOnClickListener, which re-enables clicking.
            if (shopEty.getPayBackAmount().doubleValue() == 0) {
                btnRepay.setAlpha(0.5f);
                btnRepay.setClickable(false);
            }

            bannerLayout.addView(view);
        }

        // Queued with post so it runs after this setup completes, once the pages added above are
        // in place.
        bannerLayout.post(() -> {
            bannerLayout.scrollToPage(bannerIndex);
        });
    }

    private void initViewPager() {
        NotConflictViewPager viewPager = findViewById(R.id.viewPager);
        ViewGroup.MarginLayoutParams pagerMarginParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        // Sets the pager's bottom margin to the same height as the toolbar container.
        pagerMarginParams.bottomMargin = toolbarContainer.getLayoutParams().height;

        MagicIndicator pagerIndicator = findViewById(R.id.pagerIndicator);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 with three pages keeps every tab instantiated, so each one receives the
        // banner refresh.
        viewPager.setOffscreenPageLimit(2);

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            long currentTime = 0;

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(CreditPayBillDetailActivity.this);
                BiscuitTextView contentView = new BiscuitTextView(CreditPayBillDetailActivity.this, null);
                contentView.setRadius(ScreenUtil.dp(20));
                contentView.setText(tabs.get(i));
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                contentView.setGravity(Gravity.CENTER);
                // Each title takes a third of the width left after 28 dp; at 3x density on a 1080
                // px screen, (1080 − 84) / 3 = 332 px.
                int screenWidth = ScreenUtil.getScreenWidth() - ScreenUtil.dp(28);
                pagerTitleView.setContentView(contentView, new FrameLayout.LayoutParams(screenWidth / 3, ScreenUtil.dp(40)));
                pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int i, int i1) {
                        contentView.setTextColor(Color.WHITE);
                        contentView.setBackgroundColor(Color.parseColor("#F77B0B"));
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        contentView.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                        contentView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onEnter(int i, int i1, float v, boolean b) {

                    }

                    @Override
                    public void onLeave(int i, int i1, float v, boolean b) {

                    }
                });
                pagerTitleView.setOnClickListener(v -> {
                    viewPager.setCurrentItem(i);
                    if (viewPager.getCurrentItem() == i && System.currentTimeMillis() - currentTime < 300) {
                        currentTime = 0;
                    }
                    currentTime = System.currentTimeMillis();
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The indicator line is drawn transparent, so the selected tab is shown only by
                // the orange background set in onSelected.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        pagerIndicator.setNavigator(navigator);

        ViewPagerHelper.bind(pagerIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicator.onPageSelected(position);
                // Records the selected tab for the banner timer's onRefresh calls.
                currentFragmentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pagerIndicator.onPageScrollStateChanged(state);
            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * 适配器
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            // Only the visible tab is resumed; the other tabs stay created but are capped at
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for this position. It returns
            // the pre-built instance with arguments for the starting shop, bannerIndex.
            Fragment f = fragmentList.get(position).getFragment();
            Bundle args = new Bundle();
            args.putParcelable("data", dataList.get(bannerIndex));
            f.setArguments(args);
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After state restoration, super returns the recreated fragment without calling
            // getItem. Writing that fragment back into fragmentList, which Arrays.asList allows
            // through set, keeps banner refreshes aimed at the fragments on screen.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, (ITabFragment) f);
            return f;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
