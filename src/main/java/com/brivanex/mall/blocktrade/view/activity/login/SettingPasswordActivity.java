/*
 * Shows two password fields, each with an eye icon that toggles whether its text is readable, plus
 * a submit button. initListener sends the button and both icons to this activity's onClick, which
 * first passes the click to the base class through super.onClick. Each icon flips its own flag,
 * swaps its image and input type, then moves the caret to the end. The submit button has no case
 * in the switch.
 */
package com.brivanex.mall.blocktrade.view.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 设置登录密码、设置支付密码
 */

public class SettingPasswordActivity extends BaseActivity {
    @ViewInject(R.id.edt_setting_pwd)
    private EditText edt_setting_pwd;
    @ViewInject(R.id.iv_pwd_switch)
    private ImageView iv_pwd_switch;
    @ViewInject(R.id.edt_setting_spwd)
    private EditText edt_setting_spwd;
    @ViewInject(R.id.iv_spwd_switch)
    private ImageView iv_spwd_switch;
    @ViewInject(R.id.btn_setting)
    private  Button btn_setting;
    // 密码显示与隐藏
    private boolean isEyeVisible = false;
    /**
     * Same role as isEyeVisible, but for the second field and its iv_spwd_switch icon.
     */
    private boolean isSEyeVisible = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void initView() {
        super.initView();
        // Passes this activity as the listener, so back taps on lil_left or iv_left reach onClick
        // and finish the screen.
        setTitle(0,  R.mipmap.ic_back,  0, this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_setting.setOnClickListener(this);
        iv_pwd_switch.setOnClickListener(this);//密码可视/隐藏
        iv_spwd_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_pwd_switch:
                // The assignment flips the flag and the if tests the new value. The first tap
                // makes it true, which sets the open-eye icon and 0x91. The next tap makes it
                // false, which sets the closed icon and 0x81.
                if(this.isEyeVisible = !this.isEyeVisible){
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_pwd.setInputType( 0x91) ;
                }else{
                    iv_pwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_pwd.setInputType( 0x81);
                }
                // After the input type changes, the caret is put at the text length. For six typed
                // characters it sits at 6, so further typing appends.
                edt_setting_pwd.setSelection(edt_setting_pwd.getText().toString().length());
                break;
            case R.id.iv_spwd_switch:
                // The same toggle for the second field. Its own flag keeps it independent of the
                // first.
                if(this.isSEyeVisible = !this.isSEyeVisible){
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_open);
                    edt_setting_spwd.setInputType( 0x91) ;
                }else{
                    iv_spwd_switch.setImageResource(R.mipmap.ic_eye_close);
                    edt_setting_spwd.setInputType( 0x81);
                }
                edt_setting_spwd.setSelection(edt_setting_spwd.getText().toString().length());
                break;
        }
    }
}
