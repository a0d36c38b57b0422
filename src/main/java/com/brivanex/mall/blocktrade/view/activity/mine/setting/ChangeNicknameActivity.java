/*
 * Shows the current user name from BaseApp in an editable field. The "保存" title action only raises
 * a "开发中" alert, so nothing typed here is stored.
 */
package com.brivanex.mall.blocktrade.view.activity.mine.setting;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.view.myview.ClearEditText;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

public class ChangeNicknameActivity extends BaseActivity {

    @ViewInject(R.id.et_me_name)
    private ClearEditText et_me_name;

    @Override
    protected void initView() {
        super.initView();

        setTitle3("修改用户名", R.mipmap.ic_back, "保存", this);
        Utils.setStatusTextColor(true, this);

        // Falls back to empty text when userInfoEntity is null, so getName is never called on
        // null.
        et_me_name.setText(BaseApp.getInstance().userInfoEntity != null ? BaseApp.getInstance().userInfoEntity.getName() : "");

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Both left title views close the page and discard any edit.
            case R.id.iv_left:
                finish();
                break;
            case R.id.lil_left:
                finish();
                break;
            case R.id.tv_right:
                alertShow("开发中");
                break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_nickname;
    }


}
