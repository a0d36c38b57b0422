/*
 * Shows a static "publish project" screen that has only a title bar. Its back icon is passed to
 * setTitle3 with this activity as listener, so tapping it reaches onClick and closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.home;

import android.view.View;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

/**
 * Describe:发项目
 */
public class EmptyJurisdictionActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_empty_jurisdiction;
    }

    @Override
    protected void initView() {
        super.initView();
        Utils.setStatusTextColor(true,this);
        setTitle3("发项目",R.mipmap.ic_back,"",this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }
    
}
