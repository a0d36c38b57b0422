/*
 * Lists partner cards as images in a two-column staggered grid. initData turns the fixed array of
 * drawable ids into one entity per card, and adapter() binds that list to the RecyclerView through
 * RvAdapter. RvAdapter's convert only reads each entity's number as an image resource, so the list
 * order is the on-screen card order. Pull-to-refresh only shows the spinner for a fixed delay, and
 * the view with id iv_left closes the screen.
 */
package com.brivanex.mall.blocktrade.view.activity.home.finance;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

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
 * 合作伙伴界面
 */
public class CooperativePartnerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.cooperative_refresh)
    private SwipeRefreshLayout mRefresh;
    @ViewInject(R.id.cooperative_recyclerView)
    private RecyclerView recyclerView;

    /**
     * Holds the card entities handed to RvAdapter. It starts empty and gets exactly one entry per
     * element of img in initData.
     */
    private List<TransportInfoEntity> data = new ArrayList<>();
    RvAdapter adapter;

    /**
     * There are ten drawable ids, one per partner card. Adding or removing an id here changes the
     * card count without any other edit.
     */
    private final Integer[] img = new Integer[]{
            R.mipmap.iv_cooperative_card1, R.mipmap.iv_cooperative_card2, R.mipmap.iv_cooperative_card3,
            R.mipmap.iv_cooperative_card4, R.mipmap.iv_cooperative_card5, R.mipmap.iv_cooperative_card6,
            R.mipmap.iv_cooperative_card7, R.mipmap.iv_cooperative_card8, R.mipmap.iv_cooperative_card9,
            R.mipmap.iv_cooperative_card10,};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cooperative_partner;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Each entity carries the drawable id in its first constructor argument and null for the
        // other two, because convert reads nothing but getNum().
        for (int i = 0; i < img.length; i++) {
            data.add(new TransportInfoEntity(img[i],null,null));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("合作伙伴", R.mipmap.ic_back,"",this);
        Utils.setStatusTextColor(true,this);
        adapter();
    }

    private void adapter() {
        SpacesItemDecoration dividerItemDecoration = new SpacesItemDecoration(8);
        adapter = new RvAdapter(R.layout.item_cooperative_partner_card, data);
        // Two vertical columns, so the ten cards fill five rows. Staggered layout lets cards of
        // different image heights sit without a shared row height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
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
        // The spinner is cleared after 2000 ms on the current thread's looper. The card list is
        // not rebuilt or changed.
        new Handler().postDelayed(() -> mRefresh.setRefreshing(false), 2000);
    }

    /**
     * Binds each partner entity to item_cooperative_partner_card, and that layout must contain the
     * card_img ImageView.
     */
    class RvAdapter extends BaseQuickAdapter<TransportInfoEntity, BaseViewHolder> {

        public RvAdapter(int layoutResId, List<TransportInfoEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransportInfoEntity item) {
            ImageView iv_img = helper.getView(R.id.card_img);
            // getNum() goes straight to setImageResource, so the number stored in every entity
            // must be a valid drawable id, as initData supplies from img.
            iv_img.setImageResource(item.getNum());
        }
    }
}
