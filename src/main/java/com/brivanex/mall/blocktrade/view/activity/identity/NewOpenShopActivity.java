/*
 * Lets the user pick one of three shop types and forwards to the matching screen, finishing itself
 * after each choice. B2B and B2C both open OpenShopActivity with an int extra, 0 or 2, which that
 * screen uses to pick its protocol page and button color. Face-to-face payment opens
 * FaceOpenshopActivity instead.
 */
package com.brivanex.mall.blocktrade.view.activity.identity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.view.activity.transaction.FaceOpenshopActivity;
import com.lorbebex.biscuit.utils.ScreenUtil;
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * @describe: 我要开店新版
 */
public class NewOpenShopActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private RelativeLayout toolbar;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.blil_open_b2b)
    private BiscuitLinearLayout blil_open_b2b;
    @ViewInject(R.id.blil_open_b2c)
    private BiscuitLinearLayout blil_open_b2c;
    @ViewInject(R.id.blil_open_f2f)
    private BiscuitLinearLayout blil_open_f2f;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_open_shop;
    }

    @Override
    protected void initView() {
        super.initView();
        ViewGroup.MarginLayoutParams toolbarLayoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Pushes the custom toolbar down by the status bar height so it sits below the status bar.
        toolbarLayoutParams.topMargin = ScreenUtil.getStatusHeight();
    }

    @Override
    protected void initListener() {
        super.initListener();
        iv_back.setOnClickListener(this);
        blil_open_b2b.setOnClickListener(this);
        blil_open_f2f.setOnClickListener(this);
        blil_open_b2c.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.blil_open_b2b:
                // B2B
                IntentUtil.get().goActivityObj(this, OpenShopActivity.class, 0);
                finish();
                break;
            case R.id.blil_open_f2f:
                // 当面付
                IntentUtil.get().goActivity(this, FaceOpenshopActivity.class);
                finish();
                break;
            case R.id.blil_open_b2c:
                // B2C
                IntentUtil.get().goActivityObj(this, OpenShopActivity.class, 2);
                finish();
                break;
        }

    }
}
