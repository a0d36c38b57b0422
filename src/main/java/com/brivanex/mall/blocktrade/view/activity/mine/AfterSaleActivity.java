/*
 * An after-sale screen that always shows its empty state. initView makes rtl_no_sale visible, and
 * initListener hides the pull-to-refresh container, so no list appears. onClick finishes on the
 * back views. On tv_to_home it posts a home-request MessageEvent and then finishes. onRefresh does
 * not reload anything; it only stops the spinner after a delay.
 */
package com.brivanex.mall.blocktrade.view.activity.mine;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.utils.Utils;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;

/**
 * 售后
 */

public class AfterSaleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rtl_no_sale)
    private RelativeLayout rtl_no_sale;
    @ViewInject(R.id.rw_sale)
    private RecyclerView rw_sale;
    @ViewInject(R.id.rtl_refresh_sale)
    private SwipeRefreshLayout rtl_refresh_sale;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_after_sale;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("售后", R.mipmap.ic_back, "", this);
        rtl_no_sale.setVisibility(View.VISIBLE);
        Utils.setStatusTextColor(true, this);
        initRv();
    }

    @Override
    protected void initListener() {
        super.initListener();
        rtl_refresh_sale.setOnRefreshListener(this);//下拉刷新
        // The listener is attached and the layout is then set to GONE, so no pull gesture can
        // reach it while it stays hidden.
        rtl_refresh_sale.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lil_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_to_home:
                // The event is posted before finish, so a subscriber can act while this screen is
                // still closing.
                EventBus.getDefault().post(new MessageEvent("REQUEST_CODE_HOME_ACTIVITY"));
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The Handler is bound to the thread that calls onRefresh. After 800 ms the spinner is
        // cleared, and no data is fetched.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rtl_refresh_sale.setRefreshing(false);
            }
        }, 800);
    }

    private void initRv() {

    }
}
