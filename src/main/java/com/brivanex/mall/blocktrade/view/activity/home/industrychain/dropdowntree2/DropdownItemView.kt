/*
 * Shows one node of a selection tree as a row with an indicator, a title and a more button. At
 * construction it builds a nested row for every child, one level deeper each time, so the whole
 * subtree exists from the start. Children sit in a container that starts hidden. Tapping the
 * indicator or the title toggles that container. The more button reports the node and its depth to
 * one callback that the whole tree shares.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.lorbebex.biscuit.utils.ScreenUtil

/**
 * Each instance owns the subtree below its node. Roots start at level 0, and the same listener is
 * passed down unchanged, so a tap at any depth reaches one callback along with that depth.
 */
class DropdownItemView(context: Context, val data: SelectTreeNodeEty, val level: Int, val onMoreClickListener: (SelectTreeNodeEty, Int) -> Unit) : LinearLayout(context) {

    private val indicatorIv: ImageView
    private val titleTv: TextView
    private val moreBtn: View
    private val childContainer: LinearLayout

    /**
     * Starts true to match the GONE set in initChildren, and only expand and collapse change it.
     */
    private var collapsed = true

    init {

        LayoutInflater.from(context).inflate(R.layout.widget_dropdown_tree_item, this, true)

        orientation = VERTICAL
        indicatorIv = findViewById(R.id.iv_indicator)
        titleTv = findViewById(R.id.tv_title)
        moreBtn = findViewById(R.id.btn_more)
        childContainer = findViewById(R.id.childContainer)

        titleTv.text = data.title
        // INVISIBLE rather than GONE keeps the indicator's space on leaf nodes, so their titles
        // line up with siblings that have children.
        indicatorIv.visibility = if (data.children.isEmpty()) INVISIBLE else VISIBLE
        indicatorIv.setOnClickListener {
            onHeaderClick()
        }
        // indent the indicator by tree depth
        (indicatorIv.layoutParams as MarginLayoutParams).leftMargin = ScreenUtil.dp(10) * level
        titleTv.setOnClickListener {
            this.onHeaderClick()
        }
        moreBtn.setOnClickListener {
            this.onMoreClickListener(data, level)
        }
        initChildren()
    }

    private fun initChildren() {
        if (data.children.isNotEmpty()) {
            for (it in data.children) {
                // Built eagerly and recursively: a root with three children that each have two
                // children creates ten DropdownItemViews at once.
                childContainer.addView(DropdownItemView(context, it, level + 1, onMoreClickListener))
            }
        }
        // Hidden even when there are no children, so every node starts collapsed, in line with the
        // collapsed flag.
        childContainer.visibility = GONE
    }

    private fun onHeaderClick() {
        if (collapsed) {
            expand()
        } else {
            collapse()
        }
    }

    /**
     * Only this node's container is shown. Each child keeps its own flag, so deeper levels stay as
     * they were left, even after the parent is collapsed and reopened.
     */
    fun expand() {
        childContainer.visibility = VISIBLE
        indicatorIv.rotation = 90f
        collapsed = false
    }

    fun collapse() {
        childContainer.visibility = GONE
        indicatorIv.rotation = 0f
        collapsed = true
    }
}
