/*
 * Builds an order list screen with four tabs (all, waiting for delivery, in delivery, completed)
 * over a swipeable pager. initViewVp creates one ListOrderFragment per tab, serves them through
 * Myadapter, and builds a MagicIndicator navigator whose title views restyle themselves when
 * selected. A page-change listener keeps the indicator in step with the pager. The titles in
 * mDataList and the fragments in mFragmentList must keep the same length and order, because the
 * navigator counts titles while the adapter counts fragments.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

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
import com.dratetra.mall.common.base.BaseFragment;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.widgets.NotConflictViewPager;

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

//正在派送等
public class WaterhOrderFragment extends BaseFragment {
    @ViewInject(R.id.indicator_order)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_order)
    private NotConflictViewPager notConflictViewPager;

    private List<Fragment> mFragmentList;
    /**
     * Keeps the first page, the all-orders list, which is the only page also held in its own
     * field.
     */
    private ListOrderFragment orderFragment;
    /**
     * Tab captions in display order; caption n labels pager page n.
     */
    private List<String> mDataList = Arrays.asList("全部", "待配送", "配送中", "已完成");
    /**
     * Status codes paired with the captions: -1 for the all tab and 0 to 2 for the others. Only
     * entries 1 to 3 are passed on as arguments; the all tab gets an empty string instead of -1.
     */
    private List<Integer> indexList = Arrays.asList(-1, 0, 1, 2);

    public static WaterhOrderFragment newInstance(String argument) {
        WaterhOrderFragment fragment = new WaterhOrderFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        initViewVp();//加载分类控件以及vp
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_waterh_order;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            default:
                break;
        }
    }

    //加载分类控件以及vp
    private void initViewVp() {
        mFragmentList = new ArrayList<>();

    // i runs from -1 to size-2, giving one iteration per tab, and the entry read is always i+1.
    // Trace: i=-1 builds the all page with an empty argument, then i=0, 1 and 2 pass "0", "1" and
    // "2", taken from indexList positions 1 to 3.
    for (int i = -1;i<indexList.size()-1;i++) {
        if (i==-1) {
            orderFragment = ListOrderFragment.newInstance("");
            mFragmentList.add(orderFragment);
        }else {
            mFragmentList.add(ListOrderFragment.newInstance(String.valueOf(indexList.get(i+1))));
        }
        LogUtils.e(TAG,"---------"+i);
        LogUtils.e(TAG,"------indexList.get(i)---"+indexList.get(i+1));
    }

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's. mFragmentList is already filled at this point, which the adapter relies on.
        notConflictViewPager.setAdapter(new Myadapter(getChildFragmentManager()));
        CommonNavigator navigator = new CommonNavigator(mContext);
        // Adjust mode spreads the four titles across the full width instead of making them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            // Time of the last title click. It belongs to the adapter instance, so every tab
            // shares the same field.
            long currentTime = 0;

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Copied into a final local so the click listener below moves the pager to this
                // title's own page.
                final int position = index;
                CommonPagerTitleView titleView = new CommonPagerTitleView(mContext);
                titleView.setContentView(R.layout.item_indicator_title);
                TextView tvTitle = titleView.findViewById(R.id.tv_indicator_title);
                View view_line = titleView.findViewById(R.id.view_line);
                tvTitle.setText(mDataList.get(index));
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        //选中状态下样式
                        //修改字体大小
                        tvTitle.setTextSize(17);
                        // The selected title is drawn at 17 sp, bold, in the darker gray, and its
                        // own underline view is shown.
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        //底部线条
                        view_line.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        //未选中下样式
                        tvTitle.setTextSize(15);
                        // Unselected titles drop to 15 sp, regular weight, in the lighter gray,
                        // and their underline is hidden.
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
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the pager here is what triggers onSelected and onDeselected,
                        // through the indicator binding.
                        notConflictViewPager.setCurrentItem(position);
                        if (notConflictViewPager.getCurrentItem() == position) {
                            // 300ms 内的重复点击重置计时
                            if ((System.currentTimeMillis() - currentTime) < 300) {
                                currentTime = 0;
                            }
                        }
                        // Whatever the branch above did, the click time is stored here, so the 300
                        // ms window is always measured from the most recent click.
                        currentTime = System.currentTimeMillis();
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The built-in sliding line is transparent, so the only visible underline is each
                // title's own view_line.
                indicator.setColors(getResources().getColor(R.color.transparent));

                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, notConflictViewPager);

        // Forwards each pager event to the indicator, so the title styling follows both swipes and
        // programmatic page changes.
        notConflictViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                indicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                indicator.onPageSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                indicator.onPageScrollStateChanged(i);
            }
        });
        // Opens on the all tab, page 0.
        notConflictViewPager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt fragments by position. Position n matches caption n because both lists
     * are built in the same order.
     */
    class Myadapter extends FragmentPagerAdapter {

        public Myadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time, since the pages are created only once, in
            // initViewVp.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

}
