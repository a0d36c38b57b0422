/*
 * Shows a warning page that lets the user continue to account cancellation only after ticking an
 * agreement icon. Tapping img_user_agree flips isAgree and sets the icon, the text colour and the
 * enabled state of tv_setting_yes to match. tv_setting_yes opens AccountCancelAuditActivity and
 * closes this page, while tv_setting_no and the iv_left view only close it.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

public class AccountCancellationActivity extends BaseActivity {

    @ViewInject(R.id.img_user_agree)
    private ImageView img_user_agree;
    @ViewInject(R.id.tv_setting_no)
    private TextView tv_setting_no;
    @ViewInject(R.id.tv_setting_yes)
    private TextView tv_setting_yes;

    private SharedPreferences sp=null;
    /**
     * Starts false, so the first tap on img_user_agree selects it and the second clears it;
     * tv_setting_yes is enabled only while the value is true.
     */
    private boolean isAgree = false;

    @Override
    protected void initView() {
        super.initView();
        setTitle3("重要提醒", R.mipmap.ic_back, "",  this);
        Utils.setStatusTextColor(true, this);
        sp = getSharedPreferences("APP_LOGIN_INFO", MODE_PRIVATE);
    }

    @Override
    protected void initListener() {
        super.initListener();

        img_user_agree.setOnClickListener(this);
        tv_setting_no.setOnClickListener(this);
        tv_setting_yes.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_user_agree:
                // The icon, the colour and the enabled flag all change in the same branch, so the
                // button never looks active while it is disabled.
                isAgree = !isAgree;
                if (isAgree) {
                    img_user_agree.setImageResource(R.mipmap.ic_select);
                    tv_setting_yes.setTextColor(getResources().getColor(R.color.tv_gray_303133));
                    tv_setting_yes.setEnabled(true);
                    LogUtils.e(TAG,"=isAgree= 同意="+isAgree);
                } else{
                    img_user_agree.setImageResource(R.mipmap.ic_unselect);
                    tv_setting_yes.setEnabled(false);
                    tv_setting_yes.setTextColor(getResources().getColor(R.color.tv_gray_909399));
                    LogUtils.e(TAG,"=!isAgree=  不同意="+isAgree);
                }
                break;
            case R.id.tv_setting_no:
                finish();
                break;
            case R.id.tv_setting_yes:
                // Finishing right after starting the code screen removes this page from the back
                // stack, so going back from that screen does not return here.
                IntentUtil.get().goActivity(this, AccountCancelAuditActivity.class);
                finish();
                break;
            case R.id.iv_left:
                // The back icon only closes the page and keeps the login state.
                finish();
                break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_cancellation;
    }

    /**
     * 退出登录
     */
    private void logout() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account", "");
        editor.putString("password", "");
        editor.putString("userPhone", "");
        editor.putString("Token", "");
        editor.putString("tokenExtra", "");
        editor.putString("userId", "");
        editor.putInt("buyerUserId", 0);
        editor.putBoolean("auto", true);
        editor.apply();
        BaseApp.getInstance().Token = "";
        BaseApp.getInstance().userAccount = "";
        BaseApp.getInstance().userPhone = "";
        BaseApp.getInstance().userPwd = "";
        BaseApp.getInstance().buyerUserId = 0;
        BaseApp.getInstance().tokenExtra = "";
        BaseApp.getInstance().userId = "";
        EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
        finish();
    }





}
