/*
 * Shows a four-column grid of tiles, one per TreeNodeEty, that behaves as a single-choice group. A
 * loading spinner is added after the first layout pass and stays until setData replaces all
 * children with tiles. The first tile is then selected automatically. Tapping a tile styles it as
 * active, resets the previously active tile, and passes the tile's node to the listener set by
 * setOnCheckChangeListener.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class GridRadioLayout(
    context: Context,
    attrs: AttributeSet?
) : GridLayout(context, attrs), View.OnClickListener {

    private var listener: ((info: TreeNodeEty) -> Unit)? = null
    private var activeChild: BiscuitLinearLayout? = null
    private val spacing = ScreenUtil.dp(12)
    private val loadingView = BiscuitLoadingView(context)

    init {
        columnCount = 4

        post {
            val params = MarginLayoutParams(ScreenUtil.dp(40), ScreenUtil.dp(40))
            // post runs after layout, so measuredWidth is known here; subtracting half of the 40
            // dp size centers the spinner horizontally.
            params.leftMargin = measuredWidth / 2 - ScreenUtil.dp(20)
            addView(loadingView, params)
            loadingView.start()
        }
    }

    private fun createChildView(node: TreeNodeEty): View {
        val child = LayoutInflater.from(context)
            .inflate(R.layout.widget_item_grid_radio, this, false) as BiscuitLinearLayout
        val tvLabel = child.findViewById<TextView>(R.id.tv_label)
        val icon = child.findViewById<ImageView>(R.id.iv_icon)
        Glide.with(this).load(node.iconUrl).into(icon)
        tvLabel.text = node.title
        child.setOnClickListener(this)
        // Keeping the node in the tag lets onClick hand it to the listener without tracking an
        // index.
        child.tag = node
        return child
    }

    override fun onClick(v: View) {
        // Tapping the tile that is already active does nothing, so the listener fires only when
        // the selection changes.
        if (v != activeChild) {
            val child = v as BiscuitLinearLayout
            child.viewHelper.setBackgroundColor(Color.parseColor("#EEF2FF"))
            child.viewHelper.setStrokeColor(Color.parseColor("#1449CE"))
            child.findViewById<TextView>(R.id.tv_label).setTextColor(Color.parseColor("#1449CE"))
            if (activeChild != null) {
                activeChild!!.viewHelper.setBackgroundColor(Color.parseColor("#FFFFFF"))
                activeChild!!.viewHelper.setStrokeColor(Color.parseColor("#FFFFFF"))
                activeChild!!.findViewById<TextView>(R.id.tv_label)
                    .setTextColor(Color.parseColor("#909399"))
            }
            activeChild = v
            listener?.invoke(v.tag as TreeNodeEty)
        }
    }

    fun setOnCheckChangeListener(listener: (info: TreeNodeEty) -> Unit) {
        this.listener = listener
    }

    fun setData(list: List<TreeNodeEty>?) {
        loadingView.stop()
        removeAllViews()
        if (list != null) {
            // Each square tile takes the grid width minus one spacing per column, split evenly.
            // For example, with a width of 360 px and a spacing of 36 px, (360 - 144) / 4 = 54 px.
            // Half the spacing goes on each side of the tile.
            val width = (measuredWidth - spacing * columnCount) / columnCount
            val layoutParams = MarginLayoutParams(width, width)
            layoutParams.leftMargin = spacing / 2
            layoutParams.topMargin = spacing / 2
            layoutParams.rightMargin = spacing / 2
            layoutParams.bottomMargin = spacing / 2
            for (info in list) {
                addView(createChildView(info), layoutParams)
            }
            val childAt: View? = getChildAt(0)
            // Selecting the first tile through onClick makes the listener fire once for every
            // non-empty list. A null or empty list leaves the grid with no tiles and no new
            // selection.
            if (childAt != null) {
                this.onClick(childAt)
            }
        }
    }
}
