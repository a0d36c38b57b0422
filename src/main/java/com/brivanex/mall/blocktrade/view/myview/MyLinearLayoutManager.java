/*
 * A LinearLayoutManager whose only change is to catch IndexOutOfBoundsException thrown while
 * laying out children, logging its message instead of letting it propagate.
 */
package com.brivanex.mall.blocktrade.view.myview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetra.mall.common.utils.LogUtils;

/**
 * 线性布局管理器。列表数据在刷新、加载更多时被整体替换，RecyclerView 偶尔会在布局时
 * 抛出 IndexOutOfBoundsException（Inconsistency detected），这里把它拦下并记日志，不让页面崩溃。
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A caught exception ends that layout pass partway, so the shown rows may not match the
        // data until the next layout; other exception types still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("MyLinearLayoutManager", "" + e.getMessage());
        }
    }
}
