/*
 * Sets up a vertical list for the mineral category, with an adapter, click handler and load-more
 * handler that do nothing, over a list that this class never adds to. loadData is empty, so the
 * screen shows no rows. initView builds the list and calls onRefresh once. Refreshing, from that
 * call or from a swipe, only hides the spinner after 800 ms.
 */
package com.brivanex.mall.blocktrade.view.fragment.home;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.home.HomeDataEntity;
import com.dratetra.mall.common.base.LazyLoadFragment;
import com.dratetra.mall.common.base.RecycleViewDivider;
import com.dratetra.mall.common.widgets.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 矿产品
 */

public class MineralFragment extends LazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.rw_home)
    private RecyclerView recyclerView;
    @ViewInject(R.id.rtl_no_user)
    private RelativeLayout rtl_no_user;
    @ViewInject(R.id.empty_reload_btn)
    private TextView empty_reload_btn;
    @ViewInject(R.id.rtl_yes_user)
    private RelativeLayout rtl_yes_user;
    @ViewInject(R.id.rtl_refresh_home)
    private SwipeRefreshLayout mRefresh;
    /**
     * Anonymous adapter created in initRecycler; its convert binds no views.
     */
    private BaseQuickAdapter baseQuickAdapter;
    private List<HomeDataEntity> list = new ArrayList<>();
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mineral;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView() {
        super.initView();
        // initRecycler runs here rather than in loadData, so the adapter exists as soon as the
        // view is set up.
        initRecycler();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        //模拟网络获取数据时，延迟800ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the spinner is reset; no data is requested or changed.
                mRefresh.setRefreshing(false);
            }
        }, 800);

    }
    /** 适配器*/
    private void initRecycler() {
        // convert is left empty, so any item added to list would show the item_home_data layout
        // unfilled.
        baseQuickAdapter = new BaseQuickAdapter<HomeDataEntity, BaseViewHolder>(R.layout.item_home_data,list) {
            @Override
            protected void convert(BaseViewHolder helper, HomeDataEntity item) {

            }
        };
        baseQuickAdapter.setLoadMoreView(new CustomLoadMoreView());
        /** item 的点击事件*/
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        baseQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The posted runnable is empty, so a load-more request never ends and never adds
                // items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 800);

            }
        }, recyclerView);


        recyclerView.setAdapter(baseQuickAdapter);
        // Triggers the delayed spinner reset once during setup, before the layout manager is
        // attached below.
        onRefresh();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Adds 12 units of transparent space between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 12, getResources().getColor(R.color.transparent)));
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-empty list is cleared and nulled; an empty one is left as it is.
        if (list != null && list.size() > 0){ //销毁时清除掉数据
            list.clear();
            list = null;
        }
    }
}
