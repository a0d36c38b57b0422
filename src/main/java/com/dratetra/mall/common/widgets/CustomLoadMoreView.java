/*
 * Load-more footer for the list adapter library; it names the layout view_load_more and the three
 * child views that the base LoadMoreView switches between for the loading, failed and no-more-data
 * states.
 */
package com.dratetra.mall.common.widgets;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.dratetra.mall.common.R;

/**
 * 列表底部“加载更多”视图：加载中 / 加载失败 / 没有更多数据，布局 view_load_more。
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
