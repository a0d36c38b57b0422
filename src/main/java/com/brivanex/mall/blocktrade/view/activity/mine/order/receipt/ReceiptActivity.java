/*
 * Builds a tabbed receipt list with one ReceiptFragment per status code. A NotConflictViewPager
 * pages them through a FragmentPagerAdapter, and a MagicIndicator CommonNavigator draws the tab
 * titles, kept in step with the pager by ViewPagerHelper. mDataList, stateList and mFragmentList
 * share indexes, so tab i shows title i and the fragment for status i. From initView to onDestroy
 * the screen also listens on EventBus.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order.receipt;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivanex.mall.blocktrade.R;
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

/**
 * 收据管理：按状态分页显示收据列表（ReceiptFragment）。
 * 状态：空为全部，0 待收货，1 待商家确认，2 待付款，3 已完成，4 被驳回。
 */
public class ReceiptActivity extends BaseActivity {
    @ViewInject(R.id.indicator_order)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_order)
    private NotConflictViewPager notConflictViewPager;

    /**
     * 标签标题与状态一一对应
     */
    private final List<String> mDataList = Arrays.asList("全部", "待收货", "待商家确认", "待付款", "已完成", "被驳回");
    /**
     * The code each fragment receives, where index 0 is the empty string meaning all; e.g. index 3
     * hands status "2" to the tab titled 待付款.
     */
    private final List<String> stateList = Arrays.asList("", "0", "1", "2", "3", "4");
    /**
     * Filled once in initViewVp in stateList order; the adapter reads it by position, so its size
     * is the page count.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered before the pager is built and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setTitle3("收据管理", R.mipmap.ic_back, "", this);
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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    private void initViewVp() {
        // All six fragments are created up front rather than lazily in getItem, so initViewVp must
        // run only once: each call appends one fragment per status.
        for (String state : stateList) {
            mFragmentList.add(ReceiptFragment.newInstance(state));
        }
        // The adapter hands out the prebuilt fragments, so the list has to be filled before it is
        // set.
        notConflictViewPager.setAdapter(new Myadapter(getSupportFragmentManager()));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from mDataList while the page count comes from
                // mFragmentList; both are six here, and they must stay equal for every title to
                // have a page.
                return mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(ReceiptActivity.this);
                commonPagerTitleView.setContentView(R.layout.item_indicator_title);
                final TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                final View view_line = commonPagerTitleView.findViewById(R.id.view_line);
                tvTitle.setText(mDataList.get(position));
                // Only the end states restyle a title: selected gives 17sp bold text in
                // tv_gray_303133 with its line shown, deselected gives 15sp normal text in
                // tv_gray_606266 with the line hidden.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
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

                    // Progress while swiping between tabs changes nothing, so titles switch style
                    // at once rather than blending.
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                // A tap only moves the pager; the binding below then reports the new page back to
                // the navigator, which restyles the titles.
                commonPagerTitleView.setOnClickListener(v -> notConflictViewPager.setCurrentItem(position));
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the indicator line to the title's content.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The visible underline is each title's own view_line.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding passes the pager's page changes to the indicator, which triggers onSelected and
        // onDeselected on the titles.
        ViewPagerHelper.bind(indicator, notConflictViewPager);
        // Starting at position 0 selects 全部, the tab with the empty status.
        notConflictViewPager.setCurrentItem(0);
    }

    /**
     * 按位置返回预先建好的碎片
     */
    class Myadapter extends FragmentPagerAdapter {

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
        // The isRegistered check keeps unregister from running when registration never happened,
        // for example if initView did not run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
