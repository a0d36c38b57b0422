/*
 * Shows the face-to-face trade orders as three swipeable FaceOrderFragment pages under a tab strip
 * titled 全部, 待收款 and 已完成. initView registers with EventBus, sets the title bar and calls
 * initViewVp. initViewVp builds the fragment list, gives it to the pager through Myadapter, and
 * binds a CommonNavigator-based MagicIndicator so the titles restyle when pages change. The page
 * list must be filled before the adapter is set, and the titles in mDataList match the fragments
 * by index. Any of three MessageEvent messages closes the screen, and onDestroy unregisters from
 * EventBus.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction.order;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;
import com.dratetra.mall.common.widgets.NotConflictViewPager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.view.annotation.ViewInject;

/*
* 面对面交易订单展示
* */
public class FaceOrderActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        // The layout must contain indicator_order and vp_order, which @ViewInject uses to fill the
        // indicator and pager fields.
        return R.layout.activity_face_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and released in onDestroy; between these two calls,
        // onMessageEventMainThread receives posted MessageEvent objects.
        EventBus.getDefault().register(this);
        // Passing this as the listener sends title bar back clicks to onClick.
        setTitle3(getString(R.string.activity_face_order), R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        initViewVp();
    }

    /**
     * Delivered on the main thread, so finish() can be called directly. Each of the three listed
     * messages closes this screen; any other message is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if (CommonConstants.REQUEST_CODE_HOME_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        } else if (CommonConstants.REQUEST_CART_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        } else if (CommonConstants.REQUEST_RECEIPT_ACTIVITY.equals(messageEvent.getMessage())) {
            finish();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Both ids close the screen.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    @ViewInject(R.id.indicator_order)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_order)
    private NotConflictViewPager notConflictViewPager;
    /**
     * Pages in tab order, filled by initViewVp and read by Myadapter.
     */
    private List<Fragment> mFragmentList;
    /**
     * Tab titles; index i here names page i of mFragmentList, so both lists must keep the same
     * length and order.
     */
    private List<String> mDataList = Arrays.asList("全部", "待收款", "已完成");

    /**
     * Status values passed to the pages. The loop reads only entries 1 and 2; the first page gets
     * an empty string instead.
     */
    private List<Integer> indexList = Arrays.asList(0, 1, 4);

    private void initViewVp() {
        mFragmentList = new ArrayList<>();
        // i runs -1, 0, 1. At -1 the page gets "" and is kept in faceOrderFragment; at 0 it gets
        // indexList.get(1) = "1"; at 1 it gets indexList.get(2) = "4". The pages are therefore "",
        // "1" and "4" for 全部, 待收款 and 已完成.
        for (int i = -1; i < indexList.size() - 1; i++) {
            if (i == -1) {
                faceOrderFragment = FaceOrderFragment.newInstance("");
                mFragmentList.add(faceOrderFragment);
            } else {
                mFragmentList.add(FaceOrderFragment.newInstance(String.valueOf(indexList.get(i + 1))));
            }
            LogUtils.e(TAG, "---------" + i);
            LogUtils.e(TAG, "------indexList.get(i)---" + indexList.get(i + 1));
        }
        // Set after the loop because Myadapter takes its count and pages from mFragmentList.
        notConflictViewPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the indicator width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            // Time of the latest title click, shared by every title this adapter creates.
            private long currentTime = 0;

            @Override
            public int getCount() {
                // Returns zero when there is no title list, so the navigator builds no titles.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title inflates item_indicator_title; its view_line underline, not the
                // library indicator, is the visible selection mark.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(FaceOrderActivity.this);
                commonPagerTitleView.setContentView(R.layout.item_indicator_title);
                final TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                final View view_line = commonPagerTitleView.findViewById(R.id.view_line);
                tvTitle.setText(mDataList.get(position));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selected title: 17sp bold dark text with its underline shown.
                        tvTitle.setTextSize(17);
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        view_line.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Deselected title: 15sp regular, lighter text, with the underline removed
                        // through GONE.
                        tvTitle.setTextSize(15);
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_606266));
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        view_line.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager is enough here; the selection callbacks above restyle
                        // the titles once the indicator hears of the page change.
                        notConflictViewPager.setCurrentItem(position);

                        //快速导航时重复点击
                        if (notConflictViewPager.getCurrentItem() == position) {
                            // A second click on the current page within 300 ms zeros currentTime,
                            // which is then set to the present time below.
                            if (System.currentTimeMillis() - currentTime < 300) {
                                currentTime = 0;
                            }
                        }
                        currentTime = System.currentTimeMillis();
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is drawn in a transparent colour, so only the per-title underline
                // shows.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding lets the indicator follow page swipes as well as title clicks.
        ViewPagerHelper.bind(indicator, notConflictViewPager);
        // Each pager callback is also passed straight to the indicator.
        notConflictViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        // Opens on the 全部 page.
        notConflictViewPager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt fragments from mFragmentList by position; the page count is that list's
     * size.
     */
    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * Holds the 全部 page, which is built with an empty status.
     */
    private FaceOrderFragment faceOrderFragment;

    @Override
    protected void onDestroy() {
        // The guard stops unregister from running on an instance that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
