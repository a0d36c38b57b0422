/*
 * Shows the user's service orders on four swipeable tabs, each a ServOrderFragment built for one
 * order state, with a custom title strip kept in step with the pager. The starting tab index
 * arrives from the launching screen in initData and is applied as the last step of initViewVp,
 * once the pager and strip are bound. The screen registers on the event bus while it is built and
 * unregisters in onDestroy; the go-home message and the back icon both close it.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.servorder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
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

/**
 * 我的服务订单：按状态分页显示服务订单（ServOrderFragment）。传入的数字是打开时选中的标签：
 * 0 全部，1 待合同，2 待付款，3 待服务。
 */
public class ServOrderActivity extends BaseActivity {
    @ViewInject(R.id.indicator_order)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_order)
    private NotConflictViewPager notConflictViewPager;

    /**
     * 标签标题与状态一一对应
     */
    private final List<String> mDataList = Arrays.asList("全部", "待合同", "待付款", "待服务");
    /**
     * Holds the state passed to the fragment at the same index, and position 0 sends an empty
     * state. This list and mDataList must stay the same length, because the pager counts fragments
     * built from this list while the title strip counts titles.
     */
    private final List<String> stateList = Arrays.asList("", "1", "2", "3");
    /**
     * Filled once in initViewVp in stateList order, so each fragment's index equals its tab's
     * index.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Holds the tab to open, from 0 to 3. For example, 2 opens the 待付款 tab, whose fragment was
     * given state "2".
     */
    private int indexCurrent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_serv_order;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The launcher's object is cast to int, so it must be an Integer. It is only stored here
        // and is applied once the pager exists.
        indexCurrent = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and released in onDestroy; messages reach onMessageEventMainThread on
        // the main thread.
        EventBus.getDefault().register(this);
        setTitle3("我的服务订单", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        initViewVp();
    }

    /**
     * 列表空白页的按钮要求回首页，这里关闭本页
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        LogUtils.e(TAG, "=============" + messageEvent.getMessage());
        if ("REQUEST_CODE_HOME_ACTIVITY".equals(messageEvent.getMessage())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; both the back icon and the layout around it end
        // the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    private void initViewVp() {
        for (String state : stateList) {
            // Each fragment exists before the adapter is set, so getItem can simply index into the
            // list.
            mFragmentList.add(ServOrderFragment.newInstance(state));
        }
        notConflictViewPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // Each title inflates its own layout and restyles itself from the selection
                // callbacks below, so the selected look lives here rather than in the line
                // indicator.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(ServOrderActivity.this);
                commonPagerTitleView.setContentView(R.layout.item_indicator_title);
                final TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                final View view_line = commonPagerTitleView.findViewById(R.id.view_line);
                tvTitle.setText(mDataList.get(position));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // A selected tab gets 17sp bold dark text with its underline shown.
                        // onDeselected reverses all four settings: 15sp, normal weight, lighter
                        // grey and no line.
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                        view_line.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_606266));
                        view_line.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                // Tapping a title moves the pager. The bound helper then reports the new page back
                // to the strip, which fires onSelected and onDeselected.
                commonPagerTitleView.setOnClickListener(v -> notConflictViewPager.setCurrentItem(position));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The visible underline is each title's own view_line.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Relays page scrolls and selections from the pager to the title strip, so swiping and
        // tapping keep both in step.
        ViewPagerHelper.bind(indicator, notConflictViewPager);
        // Set last, after binding, so the strip also highlights the starting tab.
        notConflictViewPager.setCurrentItem(indexCurrent);
    }

    /**
     * 按位置返回预先建好的碎片
     */
    class Myadapter extends FragmentPagerAdapter {

        /**
         * Serves the fragments prepared in initViewVp. FragmentPagerAdapter keeps created pages in
         * the fragment manager and calls getItem only for a position it holds no fragment for.
         */
        Myadapter(FragmentManager fm) {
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

    @Override
    protected void onDestroy() {
        // Unregisters only while still registered, matching the registration made in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
