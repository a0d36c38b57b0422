/*
 * Shows the more services screen. Its one entry view opens the credit services screen. The title
 * bar uses this activity as its click listener, and the view with id iv_left closes the screen.
 * Pull-to-refresh only shows the spinner for a fixed delay.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.IntentUtil;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 更多服务
 */
public class MoreServicesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.more_service_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.tv_credit_service)
    private TextView tv_credit_service;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more_services;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("更多服务", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_credit_service:
                // This opens CreditServicesActivity directly, with no login token check, unlike
                // the same entry in FinanceActivity.
                IntentUtil.get().goActivity(MoreServicesActivity.this, CreditServicesActivity.class);
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
        // The credit entry shares this activity's onClick, which is why its id needs a case in the
        // switch above.
        tv_credit_service.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared after 2000 ms, and nothing is reloaded.
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }
}
