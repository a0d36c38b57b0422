/*
 * Hosts the water-ordering screen, where a bottom radio group switches the frame between a home
 * fragment and an order fragment, and one tab sends a mini-program launch request instead of
 * showing a fragment. initData reads the starting tab from the index passed through IntentUtil: 1
 * is home, 2 is the launch tab and any other value is orders. Each fragment is created on its
 * first selection and after that is only hidden and shown. The order tab needs a login token and
 * sends the user to login without one, and bus messages can switch back to home or close the
 * screen.
 */
package com.brivanex.mall.blocktrade.view.activity.home.life.water;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic.EmptyFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

public class WaterDetailActivity extends BaseActivity {
    @ViewInject(R.id.rg_water_mian)
    private RadioGroup rg_water_mian;


    @ViewInject(R.id.fl_water_main)
    private FrameLayout fl_water_main;


    /**
     * Each fragment is created the first time its tab is selected and reused after that.
     */
    private Fragment waterHomeFragment;
    private Fragment waterhBuyFragment;
    private Fragment waterhOrderFragment;

    /**
     * Starting tab from the launching intent; it is cast to int, so the launcher has to pass an
     * Integer.
     */
    private int index;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        index = (int) IntentUtil.get().getActvityObj(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("大玺山一键订水", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        EventBus.getDefault().register(this);

        // The listener is set before check() so that the first selection runs onCheckedChanged and
        // adds the first fragment.
        rg_water_mian.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());

        if (index == 1) {
            rg_water_mian.check(R.id.rb_water_home);
        } else if (index == 2) {
            rg_water_mian.check(R.id.rb_water_category);
        } else {
            rg_water_mian.check(R.id.rb_water_order);
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_water_detail;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销订阅 避免内存泄露
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back clicks from the title bar set up in initView, where the activity is the click
            // target.
            case R.id.iv_left:
            case R.id.lil_left:
                finish();
                break;
        }
    }

    /**
     * 订阅方法的接收
     *
     * @param event 事件实体
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_WATER_ORDER_ACTIVITY".equals(event.getMessage())) {
            // Switches back to the home tab and sets the matching title.
            rg_water_mian.check(R.id.rb_water_home);
            setTitle3("大玺山", R.mipmap.ic_back, "", this);
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            // Both this message and the next one close the screen; ListOrderFragment's reload
            // button posts this one.
            finish();
        } else if ("REQUEST_CART_ACTIVITY".equals(event.getMessage())) {
            finish();
        }
    }

    /**
     * 底部栏的变换
     */
    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Every existing fragment is hidden first, so only the one shown below stays visible.
            if (waterHomeFragment != null) {
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved, at the cost of losing that change on restore.
                getSupportFragmentManager().beginTransaction().hide(waterHomeFragment).commitAllowingStateLoss();
            }

            if (waterhBuyFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(waterhBuyFragment).commitAllowingStateLoss();
            }

            if (waterhOrderFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(waterhOrderFragment).commitAllowingStateLoss();
            }

            switch (checkedId) {
                case R.id.rb_water_home:
                    if (waterHomeFragment == null) {
                        waterHomeFragment = new WaterhHomeFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_water_main, waterHomeFragment).commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(waterHomeFragment).commitAllowingStateLoss();
                    }
                    setTitle3("大玺山", R.mipmap.ic_back, "", this);

                    break;
                case R.id.rb_water_category:
                    setTitle3("大玺山一键订水", R.mipmap.ic_back, "", this);
                    // This tab shows no fragment, so the frame stays empty after the hides above
                    // while the launch request goes out through the app's shared api object.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                    LogUtils.e(TAG, "-----------" + req.toString());
                    BaseApp.getInstance();
                    BaseApp.api.sendReq(req);
                    break;
                case R.id.rb_water_order:
                    //判断是否登录 没有登录先登录之后再执行后面的操作
                    if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                        IntentUtil.get().goActivityObj(WaterDetailActivity.this, LoginOtherActivity.class, 1);
                        //取消订单选择
                        rg_water_mian.check(R.id.rb_water_home);
                        return;
                    }

                    if (waterhOrderFragment == null) {
                        waterhOrderFragment = new EmptyFragment();
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_water_main, waterhOrderFragment).commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(waterhOrderFragment).commitAllowingStateLoss();
                    }
                    setTitle3("我的订单", R.mipmap.ic_back, "", this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Handles back clicks when setTitle3 inside onCheckedChanged passes this listener as
            // the click target.
            switch (v.getId()) {
                case R.id.iv_left:
                case R.id.lil_left:
                    finish();
                    break;
            }
        }
    }

}
