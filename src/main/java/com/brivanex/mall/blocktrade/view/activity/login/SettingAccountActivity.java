/*
 * Lets the user type an account name and checks it when the setting button is tapped: empty input,
 * or fewer than 6 characters after trimming, brings up an alert.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 用户账号设置
 */
public class SettingAccountActivity extends BaseActivity {
    /**
     * Trimmed text from the last tap of the setting button.
     */
    private String setting_account;

    @ViewInject(R.id.edt_setting_account)
    private EditText edt_setting_account;
    @ViewInject(R.id.btn_setting)
    private Button btn_setting;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_account;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(0, R.mipmap.ic_back, 0, this);
    }


    @Override
    protected void initListener() {
        super.initListener();
        btn_setting.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_setting:
                setting_account = edt_setting_account.getText().toString().trim();
                // Length counts characters after trimming, so abc12 is rejected and abc123 passes.
                if (StringUtils.isEmptyAndNull(setting_account) || setting_account.length() < 6) {
                    alertShow("请设置6位以上中文、字母、数字组合");
                }
                break;

        }

    }
}
