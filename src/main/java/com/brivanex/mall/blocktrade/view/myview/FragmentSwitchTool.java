/*
 * Switches between tab fragments inside one container when one of a set of tab views is clicked.
 * The clickable views, selected-view arrays, fragment classes and optional bundles are parallel:
 * position i of each describes the same tab, so they must be given in the same order and before
 * the first click. A fragment is created on the first selection of its tab, added with the tab
 * view's id as tag, and afterwards only hidden and shown, so it is kept while other tabs are in
 * front. onClick posts an event-bus message for known tab ids and then switches, except the cart
 * tab without a login token.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentSwitchTool implements View.OnClickListener {
    private static final String TAG = "FragmentSwitchTool";
    /**
     * 碎片管理对象
     */
    private FragmentManager fragmentManager;
    /**
     * 装载碎片的容器id
     */
    private int containerId;
    /**
     * 可点击布局数组
     */
    private View[] clickableViews;
    /**
     * 被选中布局数组数组
     */
    private List<View[]> selectedViews;
    /**
     * 当前被选中的布局数组
     */
    private View[] currentSelectedView;
    /**
     * 碎片数组
     */
    private Class<? extends Fragment>[] fragments;
    /**
     * 参数数组
     */
    private Bundle[] bundles;
    /**
     * 当前碎片
     */
    private Fragment currentFragment;
    /**
     * 是否打开切换动画
     */
    private boolean showAnimator;

    /**
     * @param fragmentManager 碎片管理器
     * @param containerId     装载碎片的容器id
     */
    public FragmentSwitchTool(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * 设置可点击视图数组
     *
     * @param views 可点击视图数组
     */
    public void setClickableViews(View... views) {
        // Each view's id is later used both to find its position and as its fragment's tag, so the
        // ids must be distinct.
        this.clickableViews = views;
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 设置被选中视图数组的集合，数组中的分别对应点击事件中相应下标的视图
     *
     * @param selectedViewsList 视图数组的集合
     */
    public void setSelectedViews(List<View[]> selectedViewsList) {
        // Replaces any arrays collected by addSelectedViews.
        this.selectedViews = selectedViewsList;
    }

    /**
     * 添加被选中视图数组
     *
     * @param views 被选中视图数组
     */
    public FragmentSwitchTool addSelectedViews(View... views) {
        if (selectedViews == null)
            selectedViews = new ArrayList<>();
        // Each call appends the array for the next position, so calls must follow the order of the
        // clickable views; returning this allows chaining.
        selectedViews.add(views);
        return this;
    }

    /**
     * 设置碎片，碎片数组的下标对应点击事件的下标
     *
     * @param fragments 碎片数组
     */
    public void setFragments(Class<? extends Fragment>... fragments) {
        // Each class is instantiated through newInstance, so it needs an accessible no-argument
        // constructor.
        this.fragments = fragments;
    }

    /**
     * 设置参数
     *
     * @param bundles 参数数组
     */
    public void setBundles(Bundle... bundles) {
        // Optional; a null array or null entry leaves that fragment without arguments, and
        // arguments are only applied when the fragment is first created.
        this.bundles = bundles;
    }

    /**
     * 切换碎片
     *
     * @param viewView 某个可点击视图
     */
    public void changeTag(View viewView) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Fragments are tagged with their tab view's id as a string, so a non-null result
            // means this tab was opened before.
            Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(viewView.getId()));
            // Finds the tapped view's position by id; a view not in clickableViews matches nothing
            // and the transaction is never committed.
            for (int i = 0; i < clickableViews.length; i++) {
                if (viewView.getId() == clickableViews[i].getId()) {
                    if (showAnimator) {
                        // Before any selection currentSelectedView is null and indexOf gives -1,
                        // so the first switch counts as moving right. Later, going from position 2
                        // to 0 slides in from the left, and reselecting the same position adds no
                        // animation.
                        int currentIndex = selectedViews.indexOf(currentSelectedView);
                        if (i > currentIndex)
                            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
                        else if (i < currentIndex)
                            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                    // First visit to this tab: hide the current fragment and clear its tab's
                    // selected state, then create and add the new fragment.
                    if (null == fragment) {
                        if (currentFragment != null) {
                            transaction.hide(currentFragment);
                            for (View v : currentSelectedView) {
                                v.setSelected(false);
                            }
                        }
                        try {
                            fragment = fragments[i].newInstance();
                            if (bundles != null && bundles[i] != null) {
                                fragment.setArguments(bundles[i]);
                            }
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        transaction.add(containerId, fragment, String.valueOf(clickableViews[i].getId()));
                    } else {
                        // Reselecting the current tab skips hide and show, but the commit and the
                        // selection marking below still run.
                        if (fragment != currentFragment) {
                            if (currentFragment != null) {
                                transaction.hide(currentFragment);
                                for (View v : currentSelectedView) {
                                    v.setSelected(false);
                                }
                            }
                            transaction.show(fragment);
                        }
                    }
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved, accepting that this change can be lost if that state
                    // is restored.
                    transaction.commitAllowingStateLoss();
                    currentFragment = fragment;
                    // The new tab's views are marked before currentSelectedView is updated, so the
                    // next switch clears exactly these views.
                    for (View v : selectedViews.get(i)) {
                        v.setSelected(true);
                    }
                    currentSelectedView = selectedViews.get(i);
                    break;
                }
            }
        }catch (Exception e){
            // Any exception during the switch is only logged, not rethrown.
            LogUtils.e("首页切换", "====" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The message for a tab is posted before the switch is attempted; views with other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.lil_home:
                EventBus.getDefault().post(new MessageEvent("HOME_FRAGMENT"));
                changeTag(v);
                break;
            case R.id.lil_category:
                EventBus.getDefault().post(new MessageEvent("CATEGORY_FRAGMENT"));
                changeTag(v);
                break;
            case R.id.lil_cart:
                // With no token the cart tab is not switched to; a login request message is posted
                // instead, and the cart fragment is reached only once the token is non-empty.
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_ACTIVITY"));
                } else {
                    EventBus.getDefault().post(new MessageEvent("CART_FRAGMENT"));
                    changeTag(v);
                }
                break;
            case R.id.lil_mine:
                EventBus.getDefault().post(new MessageEvent("MY_FRAGMENT"));
                changeTag(v);
                break;
        }
    }

}
