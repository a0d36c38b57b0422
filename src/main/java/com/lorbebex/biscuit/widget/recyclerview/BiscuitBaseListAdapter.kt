/*
 * Adds a load-more footer row to a RecyclerView adapter whose data rows come from subclasses
 * through getDataCount, onCreateNormalViewHolder and getDataViewType. While the adapter is
 * attached, a scroll listener watches for downward scrolls near the end. When one fires, the state
 * becomes LOAD_MORE, the footer is inserted as the last position and the listener is asked for
 * more data. The caller ends the cycle with onCompleteLoadMore, which returns to IDLE and removes
 * the footer so a new request can start. Loading only happens after setEnableLoadMore(true) and
 * when the layout manager implements IBiscuitLayoutManager.
 */
package com.lorbebex.biscuit.widget.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.IBiscuitLayoutManager

/**
 * 功能介绍：
 * 1. 支持添加loadMore Footer 功能~
 * 2. 支持扩展 normal ViewHolder~
 *
 **/
abstract class BiscuitBaseListAdapter : RecyclerView.Adapter<BiscuitBaseViewHolder>() {
    /**
     * Footer view type; getDataViewType must never return this value, or a data row would be
     * created as a footer.
     */
    private val viewTypeLoadMoreFooter = Int.MAX_VALUE
    /**
     * Set once the first footer holder is inflated; it decides whether onLoadMore comes from
     * footer creation or from the scroll listener.
     */
    private var isLoadMoreFooterCreated = false
    /**
     * When true, itemCount counts one extra footer row at the last position.
     */
    private var isLoadMoreFooterShown = false
    private var loadingState = State.IDLE
    private var loadMoreFooterViewHolder: BiscuitLoadMoreFooterViewHolder? = null
    private var enableLoadMore: Boolean = false

    private var onLoadMoreListener: OnLoadMoreListener? = null

    enum class State(val value: Int) {
        IDLE(0),  // 默认状态
        LOAD_MORE(2), // 加载更多
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BiscuitBaseViewHolder {
        return if (viewType == viewTypeLoadMoreFooter) {
            onCreateLoadMoreFooterViewHolder(parent)
        } else onCreateNormalViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BiscuitBaseViewHolder, position: Int) {
        // With 10 data rows and the footer shown, itemCount is 11 and the footer sits at position
        // 10.
        if (isLoadMoreFooterShown && position == itemCount - 1) {
            val layoutParams = holder.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true // 让footer View 独占一行
            }
        }
        // The click lambda keeps the position from bind time.
        holder.itemView.setOnClickListener {
            holder.onItemClick(position)
        }
        holder.onBindViewHolder(position)
    }

    override fun getItemCount(): Int {
        return getDataCount() + if (isLoadMoreFooterShown) 1 else 0
    }

    protected abstract fun getDataCount(): Int
    protected abstract fun onCreateNormalViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BiscuitBaseViewHolder

    /**
     * Subclasses with several row types override this; by default every data row is type 0.
     */
    protected open fun getDataViewType(position: Int): Int {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoadMoreFooterShown && position == itemCount - 1) {
            viewTypeLoadMoreFooter
        } else getDataViewType(position)
    }

    private val loadMoreScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int,
        ) {
            if (checkIsLoadMore(recyclerView, dy)) {
                loadingState = State.LOAD_MORE
                onLoadMoreStateChanged(true)
                // On the first load the footer holder does not exist yet, so onLoadMore is called
                // from onCreateLoadMoreFooterViewHolder instead; this gives one request per
                // trigger.
                if (isLoadMoreFooterCreated) onLoadMoreListener?.onLoadMore()
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(loadMoreScrollListener)
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(loadMoreScrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * True for a downward scroll while idle when fewer than two items lie past the last visible
     * one: with 20 items and last visible position 19, 20 - 19 = 1 triggers, while position 18
     * gives 2 and does not.
     */
    private fun checkIsLoadMore(recyclerView: RecyclerView, dy: Int): Boolean {
        return enableLoadMore
                &&
                loadingState == State.IDLE
                &&
                dy > 0
                &&
                recyclerView.layoutManager is IBiscuitLayoutManager
                &&
                (
                (recyclerView.layoutManager as IBiscuitLayoutManager).getLayoutManager().itemCount
                        -
                        (recyclerView.layoutManager as IBiscuitLayoutManager).findLastVisiblePosition()
                        <
                        2)
    }

    private fun onCreateLoadMoreFooterViewHolder(
        parent: ViewGroup
    ): BiscuitBaseViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.widget_pull_to_refresh_footer, parent, false)
        loadMoreFooterViewHolder = BiscuitLoadMoreFooterViewHolder(rootView)
        if (!isLoadMoreFooterCreated) onLoadMoreListener?.onLoadMore() //在loadMoreFooterViewHolder 回调加载Footer~
        isLoadMoreFooterCreated = true
        return loadMoreFooterViewHolder!!
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun onCompleteLoadMore() {
        loadingState = State.IDLE
        notifyDataSetChanged()
        onLoadMoreStateChanged(false)
    }

    /**
     * 显示隐藏footer
     */
    private fun onLoadMoreStateChanged(isLoadMoreFooterShown: Boolean) {
        this.isLoadMoreFooterShown = isLoadMoreFooterShown
        if (this.isLoadMoreFooterShown) {
            // The flag is set first, so itemCount - 1 is already the new footer position.
            notifyItemInserted(this.itemCount - 1)
        } else {
            loadMoreFooterViewHolder?.onRemovedFromParent()
            // With the flag cleared, itemCount equals the data count, which is the index the
            // footer held.
            notifyItemRemoved(this.itemCount)
        }
    }

    fun isLoadMoreFooter(position: Int): Boolean {
        return (position == itemCount - 1) && isLoadMoreFooterShown
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.onLoadMoreListener = listener
    }

    interface OnLoadMoreListener {
        fun onLoadMore()
    }
}
