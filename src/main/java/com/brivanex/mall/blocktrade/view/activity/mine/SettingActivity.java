/*
 * Settings screen that shows the user's name and avatar from BaseApp state and mirrors the system
 * notification permission in a switch. Its rows open other screens, going to the login screen (tag
 * 1) first when there is no token. Logout clears the stored login fields and the BaseApp fields,
 * then posts events to the home screens. The activity is registered with EventBus from initView
 * until onDestroy: REQUEST_USERINFO_ACTIVITY re-renders the name and avatar, and
 * REQUEST_CODE_HOME_ACTIVITY, which logout itself posts, closes it.
 */
package com.brivanex.mall.blocktrade.view.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.view.activity.address.AddressListActivity;
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity;
import com.brivanex.mall.blocktrade.view.activity.login.LoginOtherActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.AboutUsActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.AccountCancellationActivity;
import com.brivanex.mall.blocktrade.view.activity.mine.setting.UserInfoActivity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.AssistUtil;
import com.dratetra.mall.common.utils.ImgUtils;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.SPUtils;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 设置
 */
public class SettingActivity extends BaseActivity {

    /**
     * Opened in initView on "APP_LOGIN_INFO"; logout writes through it, so logout works only after
     * initView has run.
     */
    private SharedPreferences sp = null;

    /**
     * Notification-enabled state last read from the system; the switch is always set back to this
     * value.
     */
    private boolean isOpened;
    @ViewInject(R.id.rlt_setting_userinfo)
    private RelativeLayout rlt_setting_userinfo;
    @ViewInject(R.id.rlt_setting_address)
    private RelativeLayout rlt_setting_address;
    @ViewInject(R.id.rlt_setting_security)
    private RelativeLayout rlt_setting_security;
    @ViewInject(R.id.rlt_setting_aboutus)
    private RelativeLayout rlt_setting_aboutus;
    @ViewInject(R.id.tv_setting_username)
    private TextView tv_setting_username;
    @ViewInject(R.id.tv_setting_logout)
    private TextView tv_setting_logout;
    @ViewInject(R.id.rlt_setting_info)
    private RelativeLayout rlt_setting_info;
    @ViewInject(R.id.switchBtn)
    private Switch switchBtn;
    @ViewInject(R.id.tv_setting_account)
    private TextView tv_setting_account;
    @ViewInject(R.id.iv_setting_avatar)
    private ImageView iv_setting_avatar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("设置", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);

        // Paired with the isRegistered-guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        sp = this.getSharedPreferences("APP_LOGIN_INFO", Context.MODE_PRIVATE);
        setData();
        //实例化 Notification 管理对象
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        isOpened = notification.areNotificationsEnabled();
        switchBtn.setChecked(isOpened);
        // A change equal to isOpened is ignored, which covers the listener firing again from the
        // setChecked call below. Example: isOpened false, user turns the switch on; true differs,
        // the app settings page opens, isOpened is re-read at once, and the switch is set to that
        // value. If it is still false, the nested callback sees false == false and returns.
        switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked == isOpened) return;
            OpenAppSetting(this);
            if (isChecked) isOpened = notification.areNotificationsEnabled();
            switchBtn.setChecked(isOpened);
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_setting_userinfo.setOnClickListener(this);
        rlt_setting_address.setOnClickListener(this);
        rlt_setting_security.setOnClickListener(this);
        rlt_setting_aboutus.setOnClickListener(this);
        tv_setting_logout.setOnClickListener(this);
        rlt_setting_info.setOnClickListener(this);
        tv_setting_account.setOnClickListener(this);

    }


    /**
     * 跳转系统APP设置页面
     *
     * @param paramContext
     */
    public static void OpenAppSetting(Context paramContext) {
        // FLAG_ACTIVITY_NEW_TASK lets the system's app-details page start from any Context, not
        // only an Activity; the data URI names this app's package.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", paramContext.getPackageName(), null));
        paramContext.startActivity(localIntent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                finish();
                break;
            case R.id.tv_setting_logout://退出
                logout();
                break;
            case R.id.rlt_setting_userinfo://用户信息
                //tag 1：未登录时去登录页面
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    IntentUtil.get().goActivity(this, UserInfoActivity.class);
                }
                break;
            case R.id.rlt_setting_address://收货地址
                // Opens the address list with ADDRESSTYPE2 as its extra.
                IntentUtil.get().goActivity(this, AddressListActivity.class, CommonConstants.ADDRESSTYPE2);

                break;
            case R.id.rlt_setting_info://实名认证
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    IntentUtil.get().goActivity(this, IdentityAuthResultActivity.class);
                }
                break;
            case R.id.rlt_setting_security://安全设置
                // This row only shows an in-development alert.
                alertShow("开发中");
                break;
            case R.id.rlt_setting_aboutus://关于我们
                IntentUtil.get().goActivity(this, AboutUsActivity.class);
                break;
            case R.id.tv_setting_account:
                if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
                    IntentUtil.get().goActivityObj(this, LoginOtherActivity.class, 1);
                } else {
                    IntentUtil.get().goActivity(this, AccountCancellationActivity.class);
                }
                break;
        }
    }

    /**
     * 退出登录等操作
     */
    private void logout() {

        // Overwrites each stored login field with an empty string or 0, sets auto to true, and
        // saves with apply, which writes asynchronously.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("account", "");
        edit.putString("password", "");
        edit.putString("userPhone", "");
        edit.putString("Token", "");
        edit.putString("tokenExtra", "");
        edit.putString("userId", "");
        edit.putInt("buyerUserId", 0);
        edit.putBoolean("auto", true);
        edit.apply();
        //把该标识关闭
        SPUtils.put(mContext, "APP_LOGIN_INFO", "");
        //删除本地图片缓存
        AssistUtil.deleteImage(this, AssistUtil.getAvatarPath(this, BaseApp.getInstance().userPhone));
        //删除程序所有token
        BaseApp.getInstance().Token = "";
        // userPhone is cleared only after the avatar path above has been built from it; clearing
        // it earlier would change which file gets deleted.
        BaseApp.getInstance().userAccount = "";
        BaseApp.getInstance().userPhone = "";
        BaseApp.getInstance().userPwd = "";
        BaseApp.getInstance().buyerUserId = 0;
        BaseApp.getInstance().tokenExtra = "";
        BaseApp.getInstance().userId = "";
        BaseApp.getInstance().userName = "";
        //通知首页
        EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        //通知b2c首页
        EventBus.getDefault().post(new MessageEvent("REQUEST_LOGIN_SUC_B2C_ACTIVITY"));
        // This activity also receives the REQUEST_CODE_HOME_ACTIVITY event posted above, whose
        // handler calls finish as well.
        finish();
    }

    private void setData() {
        // With no userInfoEntity, the name and avatar keep their layout defaults. Without a token,
        // the name shows "——". The default avatar is used only when there is no token and no head
        // image; otherwise the cached avatar file for userPhone is loaded, and only if it exists.
        if (BaseApp.getInstance().userInfoEntity == null) return;
        //未登录
        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token)) {
            tv_setting_username.setText("——");
        } else {
            // 用户名
            tv_setting_username.setText(BaseApp.getInstance().userInfoEntity != null ?
                    BaseApp.getInstance().userInfoEntity.getName() : "");
        }


        //未登录且无头像图片
        if (StringUtils.isEmptyAndNull(BaseApp.getInstance().Token) && StringUtils.isEmptyAndNull(BaseApp.getInstance().userInfoEntity.getHeadImage())) {
            //设置默认头像
            ImgUtils.setImageGilde(this, iv_setting_avatar, "", R.mipmap.ic_login_not);
        } else {
            if (AssistUtil.isMyAvatarPicExist(AssistUtil.getAvatarPath(this, BaseApp.getInstance().userPhone))) {
                //设置头像
                ImgUtils.setImageGilde(this, iv_setting_avatar, AssistUtil.getAvatarPath(this, BaseApp.getInstance().userPhone),
                        R.mipmap.ic_login_not);
            }
        }

    }

    /**
     * EventBus接收
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEventMainThread(MessageEvent event) {
        // Other event messages are ignored.
        if ("REQUEST_USERINFO_ACTIVITY".equals(event.getMessage())) {// 用户信息更新，刷新显示
            setData();
        } else if ("REQUEST_CODE_HOME_ACTIVITY".equals(event.getMessage())) {
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        // The guard avoids unregistering when registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);//解除注册
        }
        super.onDestroy();
    }
}
