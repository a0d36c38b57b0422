/*
 * Shows the top level of a lazily loaded tree. setData clears the list and, on success, adds one
 * root item per node at level 1 with a 10dp gap below each, handing each item the current
 * listeners. Deeper levels are loaded and toggled inside the items, which call back through those
 * listeners. Both listeners should be set before setData, because each item keeps the values held
 * at that moment.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class DropdownTreeLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val listContainer: LinearLayout

    private val loadingView: BiscuitLoadingView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_dropdown_tree, this, true)

        listContainer = findViewById(R.id.listContainer)
        loadingView = findViewById(R.id.loadingView)
    }

    /**
     * Converts dp to pixels by screen density, e.g. 10dp at density 3 gives 30 px.
     */
    private fun dp(value: Float): Float {
        return context.resources.displayMetrics.density * value
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            loadingView.visibility = View.VISIBLE
            loadingView.start()
        } else {
            loadingView.visibility = View.GONE
            loadingView.stop()
        }
    }

    /**
     * When success is true the list must be non-null; when it is false the container is only
     * cleared and stays empty.
     */
    fun setData(list: List<TreeNodeEty>?, success: Boolean) {
        listContainer.removeAllViews()
        if (success) {
            list!!.forEach { ety ->
                val itemLayout = DropdownTreeRootItemLayout(context)
                itemLayout.setItemData(ety)
                itemLayout.setLevel(1)
                itemLayout.setOnLoadChildrenListener(onLoadChildrenListener)
                itemLayout.setOnItemClickListener(onItemClickListener)
                //直接点title上的点击
                itemLayout.setOnClickListener {
                    onItemClickListener?.onItemClick(ety)
                }
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.bottomMargin = dp(10f).toInt()
                listContainer.addView(itemLayout, lp)
            }
        }
    }

    private var onLoadChildrenListener: OnLoadChildrenListener? = null

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnLoadChildrenListener(listener: OnLoadChildrenListener) {
        this.onLoadChildrenListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }
}
