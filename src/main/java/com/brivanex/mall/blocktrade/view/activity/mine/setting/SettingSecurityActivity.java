/*
 * Shows the account and security menu from activity_setting_security. Tapping the password row
 * opens ChangePwdActivity, while the back icon or the title bar's right view closes the screen.
 * The title is set before Utils.setStatusTextColor, and the click handling runs through this
 * activity as the shared listener.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class SettingSecurityActivity extends BaseActivity {
    @ViewInject(R.id.rlt_setting_pwd)
    private RelativeLayout rlt_setting_pwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_security;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("账号与安全", R.mipmap.ic_back,"",this);
        //状态栏文字颜色
        Utils.setStatusTextColor(true, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        rlt_setting_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rlt_setting_pwd:
                // Opens the password change screen through IntentUtil and leaves this menu on the
                // back stack.
                IntentUtil.get().goActivity(this,ChangePwdActivity.class);
                break;
            case R.id.tv_right:
                finish();
                break;
        }
    }
}
