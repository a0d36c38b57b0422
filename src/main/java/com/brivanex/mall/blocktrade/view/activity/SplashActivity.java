/*
 * Restores the saved login session from the "APP_LOGIN_INFO" preferences into BaseApp and then
 * picks the next screen. On first launch (SP_IS_FIRST unset or false) it opens the user agreement
 * screen and waits for a "REQUEST_LOGIN_ACTIVITY" EventBus message before moving on. Otherwise it
 * starts the SDK and, after three seconds or when tv_time is tapped, opens GuideActivity if the
 * installed version code differs from the stored one, or HomeActivity if not. A Handler carries
 * the delayed jump, and every path to the next screen finishes this activity.
 */
package com.brivanex.mall.blocktrade.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.home.HomeActivity;
import com.brivanex.mall.blocktrade.view.activity.login.UserAgeetmentDialogActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.SPUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl_show_ad;
    private TextView tv_time;
    /**
     * Countdown value shown on the skip label; it decrements once per countdown tick.
     */
    private int timeCount = 3;
    private boolean isFirst;
    private boolean isDiff;
    private SharedPreferences sp = null;
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    protected void initView() {
        EventBus.getDefault().register(this);
        Utils.setStatusBar(this,false,false);
        Utils.setStatusTextColor(true, this);
        // A missing key reads as false, so a fresh install takes the first-launch path.
        isFirst = (boolean) SPUtils.get(this, "SP_IS_FIRST", false);

        sp = getSharedPreferences("APP_LOGIN_INFO",MODE_PRIVATE);
        BaseApp.getInstance().Token = sp.getString("Token","");
        BaseApp.getInstance().userAccount = sp.getString("account","");
        BaseApp.getInstance().userPhone = sp.getString("userPhone","");
        BaseApp.getInstance().userPwd  = sp.getString("password","");
        BaseApp.getInstance().buyerUserId = sp.getInt("buyerUserId",0);
        BaseApp.getInstance().tokenExtra = sp.getString("tokenExtra","");
        BaseApp.getInstance().userId = sp.getString("userId","");
        // The user name is read through SPUtils using the preference file name as its key,
        // separate from the fields above.
        BaseApp.getInstance().userName = (String) SPUtils.get(this, "APP_LOGIN_INFO", "");
        LogUtils.e(TAG, "----userAccount-----"+BaseApp.getInstance().userAccount);
        LogUtils.e(TAG, "----userPhone-----"+BaseApp.getInstance().userPhone);
        LogUtils.e(TAG, "----buyerUserId-----"+BaseApp.getInstance().buyerUserId);
        LogUtils.e(TAG, "----userId-----"+BaseApp.getInstance().userId);
        LogUtils.e(TAG, "----userName-----"+BaseApp.getInstance().userName);


        // 判断版本是否更新
        int beforeVersionCode = sp.getInt("versionCode",0);
        int newVersionCode = 0;
        try {
            newVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing stored code reads as 0, so an install with version code 12 and no saved value
        // gives isDiff true and shows the guide. If the package lookup fails, the new code stays 0
        // and isDiff is false.
        if (newVersionCode != 0 && newVersionCode != beforeVersionCode){
            isDiff = true;
        }else isDiff = false;
        // 跳转
        if (!isFirst) {
            //第一次
            LogUtils.e(TAG, "===========第一次=======" + isFirst);
            IntentUtil.get().goActivity(this, UserAgeetmentDialogActivity.class);
        }else {
            // 3秒后进入主页面
            mHandler.sendEmptyMessageDelayed(1,3000);
            // 初始化SDK
            BaseApp.getInstance().initSDK();
        }
        rl_show_ad = findViewById(R.id.rl_show_ad);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
    }
    /**
     * EventBus相关
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        LogUtils.e(TAG, "=============" + event.getMessage());
        if ("REQUEST_LOGIN_ACTIVITY".equals(event.getMessage())) {//登录返回弹框
            // On the first-launch path the guide is shown regardless of isDiff; a returning user
            // goes straight to home.
            if (!isFirst) {
                IntentUtil.get().goActivity(this, GuideActivity.class);
            } else {
                IntentUtil.get().goActivity(this, HomeActivity.class);
            }
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        //防止内存泄漏
        mHandler.removeMessages(1);
        mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommonConstants.MSG_DELAY_ONE_SECOND:
                    // Starting from 3, the label shows 3, 2, 1 and 0 one second apart; the tick
                    // after that, with timeCount at -1, skips through onClick.
                    if (timeCount >= 0) {
                        Utils.setStatusTextColor(false, SplashActivity.this);
                        tv_time.setText("跳过广告" + timeCount + "S");
                        timeCount--;
                        mHandler.sendEmptyMessageDelayed(CommonConstants.MSG_DELAY_ONE_SECOND, 1000);
                    } else {
                        onClick(tv_time);
                    }
                    break;
                case 1:
                    startActivity(new Intent(SplashActivity.this, isDiff ? GuideActivity.class : HomeActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:
                // Both pending messages are removed first so the timer cannot launch a second
                // screen after the tap.
                mHandler.removeMessages(CommonConstants.MSG_DELAY_ONE_SECOND);
                mHandler.removeMessages(1);
                if(isDiff)startActivity(new Intent(this, GuideActivity.class));
                else startActivity(new Intent(this, HomeActivity.class));
                timeCount = 3;
                finish();
                break;
            default:
                break;
        }
    }

}
