/*
 * Shows a screen with a four-column grid of category tiles and a single-column list of description
 * cards, both filled from hard-coded arrays. initData turns the arrays into entity lists, and
 * initView binds those same list instances to two RecyclerViews through adapter() and
 * CardAdapter(). initListener attaches a pull-to-refresh handler that only clears the spinner
 * after a delay, and onClick closes the screen when the view with id iv_left is tapped.
 */
package com.brivanex.mall.blocktrade.view.activity.home.sounce;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivanex.mall.blocktrade.R;
import com.brivanex.mall.blocktrade.mvp.model.record.SmartPropertyEntity;
import com.brivanex.mall.blocktrade.mvp.model.transport.TransportInfoEntity;
import com.brivanex.mall.blocktrade.view.adapter.LifeCardAdapter;
import com.lorbebex.biscuit.widget.base.BiscuitButton;
import com.dratetra.mall.common.base.BaseActivity;
import com.dratetra.mall.common.base.SpacesItemDecoration;
import com.dratetra.mall.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SourceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.source_refresh)
    private SwipeRefreshLayout mRefresh;

    @ViewInject(R.id.recyclerView_source_use)
    private RecyclerView recyclerView;

    @ViewInject(R.id.recyclerView_source_card)
    private RecyclerView recyclerView_source_card;

    /**
     * Backing list for the category grid; UseAdapter holds this same instance, so entries added
     * here show up once the adapter is set.
     */
    private List<TransportInfoEntity> data = new ArrayList<>();
    /**
     * A single icon shared by every category entry; each tile differs only in its title.
     */
    Integer img = R.mipmap.iv_source_shape;

    /**
     * Eight labels, which fill two full rows of the four-column grid.
     */
    private String[] title = {"校园", "养殖", "种植", "矿产", "加工", "仓储", "物流", "更多"};
    UseAdapter adapter;

    LifeCardAdapter lifeCardAdapter;

    @ViewInject(R.id.btn_source_join)
    private BiscuitButton btn_source_join;

    /**
     * Backing list for the card list; initData fills it and lifeCardAdapter reads it.
     */
    private List<SmartPropertyEntity> cardServiceData = new ArrayList<>();
    /**
     * imgs, key and value are parallel arrays read at the same index; the loop in initData runs to
     * imgs.length, so key and value need at least that many entries.
     */
    private final Integer[] imgs = {R.mipmap.iv_source_card1, R.mipmap.iv_source_card2, R.mipmap.iv_source_card3};
    private String[] key = {"校际商圈", "禽畜产业", "农业种植"};
    private String[] value = {"通过校园线上线下数据交汇闭环，实现校园食品供应商到学生的全程溯源，保证食品安全", "实现对禽畜的养殖、加工、销售、运输全流程追溯，避免食品安全问题", "通过对农事活动、环境、农药残存的全方位检测，确保农产品绿色环保"};

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_source;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        for (int i = 0; i < title.length; i++) {
            // The third constructor argument is left null for every category entry.
            data.add(new TransportInfoEntity(img, title[i], null));
        }

        // Builds one card per image, e.g. i = 0 pairs key[0], value[0] and imgs[0].
        for (int i = 0; i < imgs.length; i++) {
            cardServiceData.add(new SmartPropertyEntity(key[i], value[i], imgs[i]));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle3("溯源码", R.mipmap.ic_back, "", this);
        Utils.setStatusTextColor(true, this);
        adapter();
        CardAdapter();
    }

    /**
     * Sets up a single-column vertical list of cards, with spacing 20 supplied by
     * SpacesItemDecoration.
     */
    private void CardAdapter() {
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(20);
        lifeCardAdapter = new LifeCardAdapter(R.layout.item_life_card, cardServiceData);
        recyclerView_source_card.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView_source_card.addItemDecoration(spacesItemDecoration);
        recyclerView_source_card.setAdapter(lifeCardAdapter);
    }

    /**
     * Sets up the four-column category grid with spacing 18; each item only shows its title.
     */
    private void adapter() {
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(18);
        adapter = new UseAdapter(R.layout.item_source_use, data);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }


    @Override
    public void onRefresh() {
        // Sleeps for 2000 ms off the main thread, then posts back so the SwipeRefreshLayout is
        // touched on the UI thread; no data is reloaded.
        new Thread(() -> {
            try {
                Thread.currentThread().sleep(2000);
                runOnUiThread(() -> mRefresh.setRefreshing(false));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    class UseAdapter extends BaseQuickAdapter<TransportInfoEntity, BaseViewHolder> {
        public UseAdapter(int layoutResId, List<TransportInfoEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TransportInfoEntity item) {
            helper.setText(R.id.tv_source_use_title, item.getTitle());
        }
    }
}
