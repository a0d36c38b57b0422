/*
 * Shows credit service options as two text-only grids, a basic list and a depth list. initData
 * builds one entity per title in each string array, and initView then binds each list to its own
 * RecyclerView. Both grids share the BasicAdapter class and differ only in layout and data.
 * Pull-to-refresh only shows the spinner for a fixed delay, and the view with id iv_left closes
 * the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.transport.TransportInfoEntity;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 信用服务界面
 */
public class CreditServicesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.credit_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.recyclerView_basic)
    private RecyclerView recyclerView_basic;
    @ViewInject(R.id.recyclerView_depth)
    private RecyclerView recyclerView_depth;

    private List<TransportInfoEntity> data = new ArrayList<>();
    /**
     * Titles for the basic grid, in display order. Eight entries give four rows in two columns.
     */
    private String[] title = {"知识产权司法信息", "企业基础信用信息", "基本信息",
            "行政监管信息", "法人高管信", "新闻舆情", "公共信息", "失信信息",};
    BasicAdapter basicAdapter;

    private List<TransportInfoEntity> data2 = new ArrayList<>();
    /**
     * Titles for the depth grid. Three entries in two columns leave the second row with one card.
     */
    private String[] title2 = {"基础版", "经营信息", "财务信息"};
    BasicAdapter depthAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_credit_services;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        for (int i = 0; i < title.length; i++) {
            // The entity's number is just the position i, for example 2 for "基本信息". convert never
            // reads it, so only the title reaches the screen.
            data.add(new TransportInfoEntity(i, title[i], null));
        }
        for (int i = 0; i < title2.length; i++) {
            data2.add(new TransportInfoEntity(i, title2[i], null));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("信用服务", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        adapter();
        depthAdapter();
    }

    /**
     * Builds the depth grid the same way as adapter() builds the basic one, with its own
     * decoration instance and the item_credit_services_depth layout.
     */
    private void depthAdapter() {
        SpacesItemDecoration dividerItemDecoration = new SpacesItemDecoration(10);
        depthAdapter = new BasicAdapter(R.layout.item_credit_services_depth, data2);
        recyclerView_depth.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView_depth.addItemDecoration(dividerItemDecoration);
        recyclerView_depth.setAdapter(depthAdapter);
    }

    private void adapter() {
        SpacesItemDecoration dividerItemDecoration = new SpacesItemDecoration(10);
        basicAdapter = new BasicAdapter(R.layout.item_credit_services_basic, data);
        recyclerView_basic.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView_basic.addItemDecoration(dividerItemDecoration);
        recyclerView_basic.setAdapter(basicAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh reloads neither list. It only clears the spinner after 2000 ms.
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }


    /**
     * One adapter class serves both grids, so every item layout given to it must contain a view
     * with id tv_credit_services_basic_title.
     */
    class BasicAdapter extends BaseQuickAdapter<TransportInfoEntity, BaseViewHolder> {

        public BasicAdapter(int layoutResId, List<TransportInfoEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransportInfoEntity item) {
            // Binds the title text only. The entity's number and third field are not shown.
            helper.setText(R.id.tv_credit_services_basic_title, item.getTitle());
        }
    }


}
