/*
 * Shows the "my collection" screen: a tab bar switches between a goods fragment and a shop
 * fragment inside one container. Each tab index maps to a fragment class. The first time a tab is
 * selected, its fragment is created and added, tagged with its simple class name. Later selections
 * find the fragment by that tag and show it, hiding the one shown before. The activity registers
 * with EventBus in initView and unregisters in onDestroy. It finishes when either of two message
 * strings arrives, including the one its own fragments post from their link to the home page.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.collect;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.myview.TopCenterTabBar;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class CollectionActivity extends BaseActivity {

    @ViewInject(R.id.topTabBar)
    private TopCenterTabBar topTabBar;

    @ViewInject(R.id.fragmentContainer)
    private View fragmentContainer;

    /**
     * Maps a tab index to a fragment class: 0 is goods and 1 is shop, in the order initView adds
     * them. The tab listener indexes into this list directly, so every index the tab bar reports
     * must be below its size.
     */
    private final ArrayList<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();

    /**
     * Holds the fragment currently shown. It stays null until the first tab switch, which tells
     * the listener there is nothing tracked to hide.
     */
    private Fragment activeFragment = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initView() {
        super.initView();
        // Pairs with the isRegistered check in onDestroy, so registration lasts for the life of
        // the activity.
        EventBus.getDefault().register(this);//订阅事件
        setTitle3("我的收藏", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, CollectionActivity.this);

        /*根据对应的页面设置标签列表*/
        fragmentClasses.add(CollectionGoodsFragment.class);
        fragmentClasses.add(CollectionShopFragment.class);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        topTabBar.setOnTabChangeListener(index -> {
            try {
                Fragment fragment;
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The simple class name is the tag, so each fragment class is added at most once
                // and is reused on later switches instead of being recreated.
                fragment = fragmentManager.findFragmentByTag(fragmentClasses.get(index).getSimpleName());
                if (fragment == null) {
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // exception is only printed, nothing is committed and the current fragment
                    // stays shown.
                    fragment = fragmentClasses.get(index).newInstance();
                    if (activeFragment != null) {
                        fragmentTransaction.hide(activeFragment);
                    }
                    fragmentTransaction.add(R.id.fragmentContainer, fragment, fragmentClasses.get(index).getSimpleName());
                } else {
                    if (activeFragment != null) {
                        fragmentTransaction.hide(activeFragment);
                    } else {
                        // A fragment was found by tag but none is tracked as active, such as after
                        // the FragmentManager restores fragments. Which one is visible is unknown,
                        // so every other fragment it holds is hidden.
                        for (Fragment other : fragmentManager.getFragments()) {
                            if (other != fragment) {
                                fragmentTransaction.hide(other);
                            }
                        }
                    }
                    fragmentTransaction.show(fragment);
                }
                // Recorded before commit so the next tab switch knows which fragment to hide.
                activeFragment = fragment;
                fragmentTransaction.commit();
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }

        });
        // Selects the first tab, goods, after the listener is installed.
        topTabBar.active(0);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            // Posts the same message this activity subscribes to below, then finishes. Any other
            // subscriber receives it too.
            case R.id.tv_to_home://为你推荐
                //发送消息
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                finish();
                break;
        }

    }

    /**
     * ===================EventBus消息处理==========================
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent mMessageEvent) {
        // Both message strings close the activity; any other message is ignored.
        if ("REQUEST_CART_ACTIVITY".equals(mMessageEvent.getMessage())) {
            LogUtils.e(TAG, "=============" + mMessageEvent.getMessage());
            finish();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(mMessageEvent.getMessage())) {//为你推荐
            LogUtils.e(TAG, "=============" + mMessageEvent.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
