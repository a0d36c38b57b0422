/*
 * Shows the supply chain finance screen. It inflates a fixed layout, sets up the title bar with
 * this activity as its click listener, and wires a pull-to-refresh control whose spinner only runs
 * for a set time, because no data is loaded.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import org.xutils.view.annotation.ViewInject;

/**
 * 供应链金融界面
 */
public class ChainFinanceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.chain_refresh)
    private SwipeRefreshLayout mRefresh;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chain_finance;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("供应链金融", R.mipmap.ic_back,"",this);
        Utils.setStatusTextColor(true,this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh fetches nothing. It posts a task on the current thread's looper that stops the
        // spinner 2000 ms later, so every pull shows the indicator for two seconds.
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }
}
