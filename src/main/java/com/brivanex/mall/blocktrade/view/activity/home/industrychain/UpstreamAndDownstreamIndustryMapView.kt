/*
 * Shows an industry's name with its upstream and downstream industries as two clickable lists,
 * each revealed five rows at a time. setData clears one side's container and shown-count and hands
 * its list to the matching init method. That method picks the next window of rows, adds them
 * through addItemViews, and appends a reused load-more row while items remain. Clicking that row
 * removes it and calls the init method again with the same list, so the shown-count fields carry
 * the paging state between calls. addItemViews also resizes that side's vertical connector line to
 * fit the rows now present.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.IndustryChainDetailEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout

class UpstreamAndDownstreamIndustryMapView : BiscuitLinearLayout {
    /**
     * Row height in pixels, used by every item row and load-more row; the connector line heights
     * are multiples of it.
     */
    private val itemHeight = dp(40f).toInt()
    private val itemLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight)

    private val nameTv: TextView
    private val vLineBlue2: View
    private val vLineOrange2: View
    /**
     * These widths come from the inflated layout and are kept so that a line hidden by setting its
     * width to 0 can be shown again.
     */
    private val vLineBlue2Width: Int
    private val vLineOrange2Width: Int
    private val upstreamListContainer: LinearLayout
    private val downstreamListContainer: LinearLayout

    private var upstreamLoadMoreItemView: View? = null
    private var upstreamLoadMoreBtn: BiscuitTextView? = null

    private var downstreamLoadMoreItemView: View? = null
    private var downstreamLoadMoreBtn: BiscuitTextView? = null

    private val showItemsLimit = 5
    /**
     * Number of rows already shown on each side, which is also the start index of the next page;
     * setData resets it to 0.
     */
    private var upstreamShowedCounts: Int = 0
    private var downstreamShowedCounts: Int = 0

    private var onItemClickListener: ((TreeNodeEty) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.widget_upstream_and_downstream_industry_map, this, true)

        orientation = VERTICAL

        setPadding(dp(20f).toInt(), 0, dp(20f).toInt(), 0)

        viewHelper.setBackgroundColor(Color.WHITE)
        viewHelper.setRadius(dp(15f))

        vLineBlue2 = findViewById(R.id.line_v_blue_2)
        vLineOrange2 = findViewById(R.id.line_v_orange_2)
        vLineBlue2Width = vLineBlue2.layoutParams.width
        vLineOrange2Width = vLineOrange2.layoutParams.width
        nameTv = findViewById(R.id.tv_industry_name)
        upstreamListContainer = findViewById(R.id.upstreamIndustryListContainer)
        downstreamListContainer = findViewById(R.id.downstreamIndustryListContainer)
    }

    /**
     * Converts dp to pixels by screen density; for example, 40dp at density 3 gives 120px.
     */
    private fun dp(value: Float): Float = value * context.resources.displayMetrics.density

    /**
     * Type 0 is upstream and gets a blue line and a blue arrow, while any other type keeps the
     * item layout's default look. A click passes this row's node to whatever listener is set at
     * the time of the click.
     */
    private fun createItemView(data: TreeNodeEty, type: Int): View {
        val v = LayoutInflater.from(context).inflate(R.layout.widget_upstream_and_downstream_industry_map_item_normal, this, false)
        val lineH = v.findViewById<View>(R.id.line_h)
        val tvLabel = v.findViewById<BiscuitTextView>(R.id.tv_label)

        tvLabel.text = data.title

        if (type == 0) {
            lineH.setBackgroundColor(Color.parseColor("#1449CE"))
            tvLabel.setDrawableRight(R.mipmap.ic_industry_chain_arrow_right_fill_blue)
        }

        v.setOnClickListener {
            onItemClickListener?.invoke(data)
        }

        return v
    }

    private fun addItemViews(data: List<TreeNodeEty>, type: Int, hasMore: Boolean) {
        data.forEach {
            if (type == 0) {
                upstreamListContainer.addView(createItemView(it, type), itemLayoutParams)
            } else {
                downstreamListContainer.addView(createItemView(it, type), itemLayoutParams)
            }
        }

        // This runs after the new rows are added and before any load-more row is appended, so
        // childCount counts item rows only. When more rows remain, the line spans every item row
        // down to the button row; otherwise it stops one row short, so 3 items with none left give
        // 2 × itemHeight. With one row or none, the width is set to 0, which hides the line.
        if (type == 0) {
            if (upstreamListContainer.childCount > 1) {
                vLineBlue2.layoutParams.width = vLineBlue2Width
                vLineBlue2.layoutParams.height = (upstreamListContainer.childCount - if (hasMore) 0 else 1) * itemHeight
            } else {
                vLineBlue2.layoutParams.width = 0
            }
        } else {
            if (downstreamListContainer.childCount > 1) {
                vLineOrange2.layoutParams.width = vLineOrange2Width
                vLineOrange2.layoutParams.height = (downstreamListContainer.childCount - if (hasMore) 0 else 1) * itemHeight
            } else {
                vLineOrange2.layoutParams.width = 0
            }
        }
    }

    private fun initUpstreamList(list: List<TreeNodeEty>) {
        val itemViewData: List<TreeNodeEty>
        val hasMore: Boolean
        // A list of five or fewer is shown whole, and a longer one shows the next five from the
        // offset, or whatever is left. With 12 items, the first call shows 0–4 with 7 left, the
        // second shows 5–9 with 2 left, and the third shows 10–11 and removes the button. With
        // exactly 10 items, the second call shows 5–9 and hasMore is false, because 10 is not
        // greater than 10.
        if (list.size > this.showItemsLimit) {
            if (list.size > upstreamShowedCounts + showItemsLimit) {
                hasMore = true
                itemViewData = list.subList(upstreamShowedCounts, upstreamShowedCounts + showItemsLimit)
            } else {
                hasMore = false
                itemViewData = list.subList(upstreamShowedCounts, list.size)
            }
        } else {
            hasMore = false
            itemViewData = list
        }
        addItemViews(itemViewData, 0, hasMore)

        // The counter is updated before the button text is set, so the remaining count is the list
        // size minus every row shown so far.
        this.upstreamShowedCounts += itemViewData.size

        if (hasMore) {
            // The button row is inflated once and reused, and its click listener is set on every
            // call so it uses the current list.
            if (upstreamLoadMoreItemView == null) {
                upstreamLoadMoreItemView = LayoutInflater.from(context).inflate(
                    R.layout.widget_upstream_and_downstream_industry_map_item_load_more,
                    upstreamListContainer,
                    false
                )

                upstreamLoadMoreItemView!!.findViewById<View>(R.id.line_h).setBackgroundColor(Color.parseColor("#1449CE"))

                upstreamLoadMoreBtn = upstreamLoadMoreItemView!!.findViewById(R.id.btn_load_more)
                upstreamLoadMoreBtn!!.run {
                    setBackgroundColor(Color.parseColor("#101449CE"))
                    setTextColor(Color.parseColor("#1449CE"))
                    setDrawableRight(R.mipmap.ic_industry_chain_arrow_down_line_blue)
                }
            }

            // The button is removed before the next page is added, so childCount in addItemViews
            // again counts item rows only.
            upstreamLoadMoreBtn!!.setOnClickListener {
                upstreamListContainer.removeView(upstreamLoadMoreItemView)
                initUpstreamList(list)
            }

            // The label shows how many items are still hidden.
            upstreamLoadMoreBtn!!.text = "还有${list.size - upstreamShowedCounts}个产业"

            upstreamListContainer.addView(upstreamLoadMoreItemView, itemLayoutParams)
        } else {
            // 不需要加展开按钮，如果展开按钮在 listContainer 中已经 added, 移除
            upstreamListContainer.removeView(upstreamLoadMoreItemView)
        }
    }

    /**
     * Pages the downstream list the same way as initUpstreamList, but with type 1, its own counter
     * and its own load-more row.
     */
    private fun initDownstreamList(list: List<TreeNodeEty>) {
        val itemViewData: List<TreeNodeEty>
        val hasMore: Boolean
        if (list.size > this.showItemsLimit) {
            if (list.size > downstreamShowedCounts + showItemsLimit) {
                hasMore = true
                itemViewData = list.subList(downstreamShowedCounts, downstreamShowedCounts + showItemsLimit)
            } else {
                hasMore = false
                itemViewData = list.subList(downstreamShowedCounts, list.size)
            }
        } else {
            hasMore = false
            itemViewData = list
        }
        addItemViews(itemViewData, 1, hasMore)

        this.downstreamShowedCounts += itemViewData.size

        if (hasMore) {
            // The downstream button keeps the load-more layout's default styling; only the
            // upstream one is recolored blue.
            if (downstreamLoadMoreItemView == null) {
                downstreamLoadMoreItemView = LayoutInflater.from(context).inflate(
                    R.layout.widget_upstream_and_downstream_industry_map_item_load_more,
                    upstreamListContainer,
                    false
                )

                downstreamLoadMoreBtn = downstreamLoadMoreItemView!!.findViewById(R.id.btn_load_more)
            }

            downstreamLoadMoreBtn!!.setOnClickListener {
                downstreamListContainer.removeView(downstreamLoadMoreItemView)
                initDownstreamList(list)
            }

            downstreamLoadMoreBtn!!.text = "还有${list.size - downstreamShowedCounts}个产业"

            downstreamListContainer.addView(downstreamLoadMoreItemView, itemLayoutParams)
        } else {
            // 不需要加展开按钮，如果展开按钮在 listContainer 中已经 added, 移除
            downstreamListContainer.removeView(downstreamLoadMoreItemView)
        }
    }

    /**
     * A null list leaves that side's rows and counter as they are. A non-null list, even an empty
     * one, clears the side and starts paging from 0, and an empty list also hides the connector
     * line.
     */
    fun setData(data: IndustryChainDetailEty) {
        nameTv.text = data.name

        if (data.lsBeforeIndustry != null) {
            upstreamListContainer.removeAllViews() // 重置
            upstreamShowedCounts = 0
            initUpstreamList(data.lsBeforeIndustry!!)
        }

        if (data.lsAfterIndustry != null) {
            downstreamListContainer.removeAllViews() // 重置
            downstreamShowedCounts = 0
            initDownstreamList(data.lsAfterIndustry!!)
        }
    }

    /**
     * The listener is stored here and read on each click, so it can be set before or after
     * setData.
     */
    fun setOnItemClickListener(listener: (TreeNodeEty) -> Unit) {
        this.onItemClickListener = listener
    }
}
