/*
 * Drives bottom-tab navigation. Each clickable view maps by index to a fragment class and to an
 * optional group of views that take the selected state. A click posts a tab-specific EventBus
 * message, then changeTag finds the index by view id. It reuses the fragment tagged with that id
 * or creates and adds one, hides the previous fragment and shows the target in one transaction,
 * then moves the selected state and notifies the listener. setClickableViews and setFragments must
 * run before any click, because changeTag reads both arrays.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（HomeActivity）底部四个标签的切换：每个可点击视图对应一个碎片，碎片按视图 id 作 tag 复用，
 * 切换时隐藏当前碎片、显示目标碎片。clickableViews、fragments、selectedViews 的下标一一对应。
 */
public class FragmentHomeSwitchTool implements View.OnClickListener {
    /**
     * 碎片管理对象
     */
    private final FragmentManager fragmentManager;
    /**
     * 装载碎片的容器id
     */
    private final int containerId;
    /**
     * 可点击布局数组
     */
    private View[] clickableViews;
    /**
     * 被选中布局数组的集合
     */
    private List<View[]> selectedViews;
    /**
     * 碎片数组
     */
    private Class<? extends Fragment>[] fragments;
    /**
     * 当前碎片和它的下标
     */
    private Fragment currentFragment;
    /**
     * -1 means no tab has been shown yet; the listener receives it as from on the first switch.
     */
    private int currentIndex = -1;
    private OnTabChangeListener onTabChangeListener;

    /**
     * 标签切换监听
     */
    public interface OnTabChangeListener {
        /**
         * @param from 切换前的标签下标，第一次切换时为 -1
         */
        void onTabChange(int from);
    }

    /**
     * @param fragmentManager 碎片管理器
     * @param containerId     装载碎片的容器id
     */
    public FragmentHomeSwitchTool(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * 设置可点击视图数组
     */
    public void setClickableViews(View... views) {
        this.clickableViews = views;
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 添加被选中视图数组，顺序与可点击视图一致
     */
    public FragmentHomeSwitchTool addSelectedViews(View... views) {
        // Groups are indexed in the order they are added; a tab whose index has no group gets no
        // selected-state change.
        if (selectedViews == null) {
            selectedViews = new ArrayList<>();
        }
        selectedViews.add(views);
        return this;
    }

    /**
     * 设置碎片，碎片数组的下标对应可点击视图的下标
     */
    @SafeVarargs
    public final void setFragments(Class<? extends Fragment>... fragments) {
        this.fragments = fragments;
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 切换到某个可点击视图对应的碎片
     */
    public void changeTag(View view) {
        // Tabs are matched by view id, not identity, and an unknown id returns with nothing
        // changed.
        int index = -1;
        for (int i = 0; i < clickableViews.length; i++) {
            if (clickableViews[i].getId() == view.getId()) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Using the tab view's id as the tag lets findFragmentByTag return a fragment already
            // held by the FragmentManager, so a second one is not added for the same tab.
            String tag = String.valueOf(clickableViews[index].getId());
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // The fragment classes need a public no-argument constructor.
                fragment = fragments[index].newInstance();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.add(containerId, fragment, tag);
            } else if (fragment != currentFragment) {
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.show(fragment);
            }
            // commitAllowingStateLoss lets a switch go through even after the activity has saved
            // its state; the change is then missing from that saved state.
            transaction.commitAllowingStateLoss();

            // The previous tab's group is cleared before the new one is set, so re-clicking the
            // same tab leaves its views selected.
            if (currentIndex >= 0 && selectedViews != null && currentIndex < selectedViews.size()) {
                for (View v : selectedViews.get(currentIndex)) {
                    v.setSelected(false);
                }
            }
            if (selectedViews != null && index < selectedViews.size()) {
                for (View v : selectedViews.get(index)) {
                    v.setSelected(true);
                }
            }
            // from is captured before currentIndex is overwritten, so the listener gets the old
            // tab.
            int from = currentIndex;
            currentFragment = fragment;
            currentIndex = index;
            if (from != index && onTabChangeListener != null) {
                onTabChangeListener.onTabChange(from);
            }
        } catch (Exception e) {
            LogUtils.e("首页切换", "====" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab first tells its page to set the window colour filter: the home page greys the
        // window in grey mode, the others restore full colour.
        switch (v.getId()) {
            case R.id.lil_home_main:
                // The home tab posts its message only while the current time in seconds is below
                // CommonConstants.DARK1208 or the app's isGray flag is 1; the other tabs post
                // unconditionally, and the my tab also posts MY_FRAGMENT.
                if (System.currentTimeMillis() / 1000L < CommonConstants.DARK1208 || BaseApp.getInstance().isGray == 1) {
                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_HOME_DARK_Fragment));
                }
                break;
            case R.id.lil_consult:
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_InformationNew_DARK_Fragment));
                break;
            case R.id.lil_record:
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_BigData_DARK_Fragment));
                break;
            case R.id.lil_my:
                EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_Main_DARK_Fragment));
                EventBus.getDefault().post(new MessageEvent(CommonConstants.MY_FRAGMENT));
                break;
        }
        // The switch runs after the tab's event has been posted, and unknown ids still reach
        // changeTag, which ignores them.
        changeTag(v);
    }
}
