/*
 * Hosts the water-ordering section, where a RadioGroup of three tabs swaps fragments inside
 * fl_water_main and retitles the bar. onTabChecked hides every fragment made so far, then adds the
 * chosen one on its first selection or shows it again, all in one transaction. A missing token
 * turns the order tab into a trip to LoginOtherActivity and a switch back to home. From initView
 * to onDestroy the screen also listens on EventBus, going back to the home tab or closing itself
 * on certain messages.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterhBuyFragment;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterhHomeFragment;
import com.brivanex.mall.blocktrade.view.activity.home.life.water.WaterhOrderFragment;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

/**
 * 生活服务（订水）：底部三个标签——首页、订水、我的订单，分别显示 WaterhHomeFragment、
 * WaterhBuyFragment、WaterhOrderFragment。碎片第一次选中时创建，之后只隐藏和显示。
 * 订单标签需要登录。下单成功页“返回首页”后回到首页标签。
 */
public class LifeActivity extends BaseActivity {
    @ViewInject(R.id.rg_water_mian)
    private RadioGroup rg_water_mian;

    /**
     * Each stays null until its tab is first selected; non-null means it is already added to the
     * FragmentManager and only needs hiding or showing.
     */
    private Fragment waterHomeFragment;
    private Fragment waterBuyFragment;
    private Fragment waterOrderFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_life;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true, this);
        // Registered here and unregistered in onDestroy; the subscriber runs on the main thread.
        EventBus.getDefault().register(this);
        // The listener is set before check(), so the first selection adds the home fragment.
        rg_water_mian.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(checkedId));
        rg_water_mian.check(R.id.rb_water_home);
    }

    private void onTabChecked(int checkedId) {
        if (checkedId == R.id.rb_water_order && StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
            //判断是否登录 没有登录先登录
            IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
            // Checking home calls this listener again with rb_water_home, so the home fragment is
            // shown and the order tab never stays selected while logged out; the early return
            // keeps this pass from also building a transaction.
            rg_water_mian.check(R.id.rb_water_home);
            return;
        }
        // Hiding every existing fragment first leaves exactly the chosen one visible after commit,
        // whichever tab was showing before.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (waterHomeFragment != null) {
            transaction.hide(waterHomeFragment);
        }
        if (waterBuyFragment != null) {
            transaction.hide(waterBuyFragment);
        }
        if (waterOrderFragment != null) {
            transaction.hide(waterOrderFragment);
        }
        if (checkedId == R.id.rb_water_home) {
            if (waterHomeFragment == null) {
                waterHomeFragment = WaterhHomeFragment.newInstance("");
                transaction.add(R.id.fl_water_main, waterHomeFragment);
            } else {
                transaction.show(waterHomeFragment);
            }
            setTitle3("大玺山", R.mipmap.ic_back, "", this);
        } else if (checkedId == R.id.rb_water_category) {
            if (waterBuyFragment == null) {
                waterBuyFragment = WaterhBuyFragment.newInstance();
                transaction.add(R.id.fl_water_main, waterBuyFragment);
            } else {
                transaction.show(waterBuyFragment);
            }
            setTitle3("大玺山一键订水", R.mipmap.ic_back, "", this);
        } else if (checkedId == R.id.rb_water_order) {
            if (waterOrderFragment == null) {
                waterOrderFragment = WaterhOrderFragment.newInstance("");
                transaction.add(R.id.fl_water_main, waterOrderFragment);
            } else {
                transaction.show(waterOrderFragment);
            }
            setTitle3("我的订单", R.mipmap.ic_back, "", this);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, for example when an event arrives late; such a change may then be missing
        // after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        // REQUEST_WATER_ORDER_ACTIVITY goes back to the home tab through the same tab listener,
        // while the other two messages close this screen.
        if ("REQUEST_WATER_ORDER_ACTIVITY".equals(event.getMessage())) {
            // 下单成功后“返回首页”
            rg_water_mian.check(R.id.rb_water_home);
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        } else if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running when this object was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
