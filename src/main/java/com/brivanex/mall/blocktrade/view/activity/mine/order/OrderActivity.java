/*
 * Shows the user's orders split into six status tabs, with each tab backed by its own fragment in
 * a swipeable pager. initData reads which tab to open, and initViewVp builds the fragment list,
 * the pager adapter and a MagicIndicator title strip, then links the strip to the pager. The strip
 * draws the selected tab by restyling the title itself, not with an underline. The activity
 * listens on EventBus from initView until onDestroy and closes itself when either of two
 * navigation messages arrives.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.order;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderAllFragment;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderCancelFragment;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderDeliverGoodsFragment;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderFinishFragment;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderPaymentFragment;
import com.brivanex.mall.blocktrade.view.fragment.order.OrderReceivedGoodsFragment;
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

public class OrderActivity extends BaseActivity {
    @ViewInject(R.id.indicator_order)
    private MagicIndicator indicator;
    @ViewInject(R.id.vp_order)
    private NotConflictViewPager notConflictViewPager;

    private List<Fragment> mFragmentList;
    /**
     * Tab titles for the indicator, in the same order as the fragments added in initViewVp, so
     * title i and page i always refer to the same order status.
     */
    private List<String> mDataList = Arrays.asList("全部", "待付款","待发货", "待收货","交易成功", "交易关闭");//tab标题
    /**
     * Page to show first; it is read from the launching intent and applied at the end of
     * initViewVp, where 0 is the all-orders tab.
     */
    private int indexCurrent = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order;
    }
    /**
     * 初始化变量
     *接收跳转参数
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The caller passes the starting tab index through IntentUtil, and it is used only when
        // initViewVp finally selects that page.
        indexCurrent = (int) IntentUtil.get().getActvityObj(this);//接收从上个页面传递过来的值,传入的时候要写getActvityObj
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("我的订单", R.mipmap.ic_back, "",this);
        //init vp
        initViewVp();
        Utils.setStatusTextColor(true, this);
        /*事件接收*/
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
    /**
     * 事件的接收和反馈
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // Either of these two messages closes the order list; any other message is only logged.
        if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
        if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left layout and its icon are both back controls, and either one closes the
            // screen.
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
        }
    }
    /**
     * 初始化VP
     */
    private void initViewVp() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new OrderAllFragment());//全部订单
        mFragmentList.add(new OrderPaymentFragment());//待付款
        mFragmentList.add(new OrderDeliverGoodsFragment());//待发货
        mFragmentList.add(new OrderReceivedGoodsFragment());//待收货
        mFragmentList.add(new OrderFinishFragment());//交易成功
        mFragmentList.add(new OrderCancelFragment());//交易关闭

        // The adapter returns fragments straight from mFragmentList, so the six fragments created
        // above are the only page instances.
        notConflictViewPager.setAdapter(new Myadapter(getSupportFragmentManager()));

        //1. 初始化指示表
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their own width and the strip can scroll, instead of
        // six titles being squeezed to fill the bar.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            //所有标签共用的上次点击时间
            private long currentTime = 0;

            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title inflates item_indicator_title, and its look is changed only in
                // onSelected and onDeselected; the view_line underline stays hidden in both
                // states.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(OrderActivity.this);
                commonPagerTitleView.setContentView(R.layout.item_indicator_title);//设置自定义视图
                final TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_indicator_title);
                //下划线
                final View view_line = commonPagerTitleView.findViewById(R.id.view_line);

                tvTitle.setText(mDataList.get(index));//设置标题
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    // A selected tab gets white text on the shape_round_f77b0b background at 14sp.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        tvTitle.setTextSize(14);
                        tvTitle.setTextColor(Color.WHITE);
                        tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_round_f77b0b));
                        view_line.setVisibility(View.GONE);
                    }

                    // A deselected tab goes back to the gray text colour on a transparent
                    // background, which undoes onSelected.
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tvTitle.setTextSize(14);
                        tvTitle.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                        tvTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                        view_line.setVisibility(View.GONE);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title click only moves the pager, and the indicator restyles the
                        // titles through the page callbacks it is bound to.
                        notConflictViewPager.setCurrentItem(index);
                        if (notConflictViewPager.getCurrentItem() == index) {//如果当前选择的fragment和点击的一样,并且快速双击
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
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The line indicator is transparent, so no underline moves under the titles, and
                // only the title backgrounds mark the current tab.
                indicator.setColors(getResources().getColor(R.color.transparent));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        //2. 将指示表和要指示的vp关联起来
        ViewPagerHelper.bind(indicator, notConflictViewPager);
        //3. 设置vp的变动监听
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
        // The first page is selected last, after the indicator is bound, so the matching title is
        // styled. ViewPager clamps an index outside 0..5 to the first or last page.
        notConflictViewPager.setCurrentItem(indexCurrent);

    }

    /**
     * Pager adapter over mFragmentList: position i returns the i-th fragment, and the count is the
     * list size, which is six here.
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

    @Override
    protected void onDestroy() {
        /*事件反注册*/
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
