/*
 * Combines a pull-to-refresh layout with a BiscuitRecyclerView and turns refresh and load-more
 * gestures into page requests to an OnLoadListener. Pull-to-refresh resets the page to its initial
 * value and turns adapter load-more off, while adapter load-more calls setDisabled(true) and asks
 * for the current page. Both record which action is pending, and each request should be answered
 * with onLoadFinished. That call stops the matching indicator, advances the page on success and
 * re-enables both paths.
 */
package com.lorbebex.biscuit.widget.paginglistview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorbebex.biscuit.widget.container.BiscuitRecyclerView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.BiscuitLinearLayoutManager
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.IBiscuitLayoutManager
import com.lorbebex.biscuit.widget.refresh.BiscuitRefreshLayout

/**
 * 分页下拉刷新
 */
class PagingListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BiscuitRefreshLayout(context, attrs) {
    private val ACTION_REFRESH = 1          // 下拉刷新
    private val ACTION_LOAD_MORE = 2        // 加载更多
    private val recyclerView = BiscuitRecyclerView(context)
    /**
     * Wrapper whose underlying LayoutManager is installed on the recycler in init.
     */
    private var layoutManager: IBiscuitLayoutManager = BiscuitLinearLayoutManager(context)
    private var adapter: BiscuitBaseListAdapter? = null
    private var initPageIndex = 1           // 初始页码
    private var pageIndex = 1               // 当前页码
    private var pageSize = 10               // 单页加载的数量
    /**
     * Pending action; it is 0 before any load, and onLoadFinished treats that like load-more.
     */
    private var action = 0                  // 加载动作
    private var listener: OnLoadListener? = null

    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(layoutManager.getLayoutManager())
        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Load-more stays off during a refresh so the two requests don't overlap;
                // onLoadFinished turns it back on according to hasMore.
                adapter?.setEnableLoadMore(false)
                action = ACTION_REFRESH
                pageIndex = initPageIndex
                listener?.onLoad(pageIndex, pageSize)
            }
        })
    }

    /**
     * 设置页码与单页数量
     * @param pageIndex 页码
     * @param pageSize 单页数量
     */
    fun setPaging(pageIndex: Int, pageSize: Int) {
        // Stored as both the initial and the current page, so later refreshes go back to this
        // index.
        this.initPageIndex = pageIndex
        this.pageIndex = pageIndex
        this.pageSize = pageSize
    }

    /**
     * 设置列表适配器
     */
    fun setAdapter(adapter: BiscuitBaseListAdapter) {
        adapter.setEnableLoadMore(true)
        // onLoadMoreListener is lazy, so the first setAdapter call is what builds it.
        adapter.setOnLoadMoreListener(onLoadMoreListener)
        recyclerView.setAdapter(adapter)
        this.adapter = adapter
    }

    /**
     * 设置加载监听
     */
    fun setOnLoadListener(listener: OnLoadListener) {
        this.listener = listener
    }

    /**
     * 添加分割线
     */
    fun addItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(itemDecoration)
    }

    /**
     * 加载更多
     */
    private val onLoadMoreListener by lazy {
        object : BiscuitBaseListAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Calls setDisabled(true) for the length of the load-more, and onLoadFinished
                // undoes it with setDisabled(false).
                setDisabled(true)
                action = ACTION_LOAD_MORE
                // pageIndex is already the next page to fetch, because onLoadFinished advanced it
                // after the previous successful load.
                listener?.onLoad(pageIndex, pageSize)
            }
        }
    }

    /**
     * 加载完成
     * @param success 是否加载成功
     * @param hasMore 是否还有更多数据
     */
    fun onLoadFinished(success: Boolean = true, hasMore: Boolean = true) {
        // 停止动画
        if (action == ACTION_REFRESH) {
            // The pending action decides whether the refresh spinner or the adapter's load-more
            // footer is stopped.
            setRefreshing(false)
        } else {
            adapter?.onCompleteLoadMore()
        }
        // Only success with hasMore advances the page, and a failure keeps it so a retry asks for
        // the same page. Example: setPaging(1, 10), a refresh asks for (1, 10), success with more
        // moves to 2, load-more asks for (2, 10), and success without more keeps 2 and turns
        // load-more off.
        if (success) {  // 加载成功
            if (hasMore) {   // 还可以加载
                pageIndex += 1
            }
        }
        setDisabled(false)
        adapter?.setEnableLoadMore(hasMore)
        // Rebinds the whole list, since the caller may have replaced or appended items.
        adapter?.notifyDataSetChanged()
    }

    interface OnLoadListener {
        fun onLoad(pageIndex: Int, pageSize: Int)
    }
}
