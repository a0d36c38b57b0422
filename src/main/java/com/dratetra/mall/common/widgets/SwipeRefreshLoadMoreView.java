/*
 * Adds no behaviour to SwipeRefreshLayout; the two-argument constructor is the one used when the
 * view is inflated from a layout.
 */
package com.dratetra.mall.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新容器，在布局中使用。
 */
public class SwipeRefreshLoadMoreView extends SwipeRefreshLayout {

    public SwipeRefreshLoadMoreView(Context context) {
        super(context);
    }

    public SwipeRefreshLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
