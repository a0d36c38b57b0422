/*
 * Nested tree row, indented by its level, that loads its own children through the same round trip
 * as the root row: a tap, then OnLoadChildrenListener, then onLoadChildrenFinished, which appends
 * the children one level deeper. Each item created here receives this row's listeners as held at
 * that moment, so a click anywhere in the tree reaches the same OnItemClickListener. The row also
 * paints a thin divider under its header in the foreground pass.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class DropdownTreeSubItemLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), IDropdownTreeItemLayout {

    private val headerView: View

    private val titleTv: TextView

    private val errorHintTv: TextView

    private val collapseBtn: ImageView

    private val loadingView: BiscuitLoadingView

    private var childrenInitialized = false

    private var collapsed = false

    private lateinit var itemData: TreeNodeEty

    private var level = 0

    private val paint = Paint()

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_dropdown_tree_sub_item, this, true)
        headerView = findViewById(R.id.headerView)
        titleTv = findViewById(R.id.tv_title)
        errorHintTv = findViewById(R.id.tv_error_hint)
        collapseBtn = findViewById(R.id.btn_collapse)
        loadingView = findViewById(R.id.loadingView)

        orientation = VERTICAL

        collapseBtn.setOnClickListener {
            if (childrenInitialized) {
                if (collapsed) {
                    expand()
                } else {
                    collapse()
                }
            } else {
                collapseBtn.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
                loadingView.start()
                onLoadChildrenListener?.onLoad(this, itemData)
            }
        }

        // Without this the view skips its own draw pass, and onDrawForeground would not paint the
        // divider.
        setWillNotDraw(false)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 2f
        paint.color = Color.parseColor("#201449CE")
    }

    private fun dp(value: Float): Float {
        return context.resources.displayMetrics.density * value
    }

    /**
     * The line runs from the indentation to 14dp short of the right edge, 5dp above the bottom of
     * the header. At density 2 and level 2 it starts at 56 px, and on a 400 px wide row it ends at
     * 372 px.
     */
    override fun onDrawForeground(canvas: Canvas) {
        if (showDivider) {
            val left = dp(14f) * level
            val right = measuredWidth - dp(14f)
            val y = headerView.measuredHeight - dp(5f)
            canvas.drawLine(left, y, right, y, paint)
        }
    }

    /**
     * Defaults to true. The root row clears it for its last child, while children added by this
     * class keep the default.
     */
    private var showDivider = true

    fun setShowDivider(showDivider: Boolean) {
        this.showDivider = showDivider
    }

    fun setItemData(data: TreeNodeEty) {
        itemData = data
        titleTv.text = data.title
        collapseBtn.visibility = if (data.hasChildren) View.VISIBLE else View.GONE
    }

    /**
     * Toggles every child from index 1 on and swaps the icon; unlike the root row it changes no
     * elevation or clipping.
     */
    override fun expand() {
        for (i in 1 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
        collapseBtn.setImageResource(R.mipmap.ic_dropdown_collapse)
        collapsed = false
    }

    override fun collapse() {
        for (i in 1 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
        collapseBtn.setImageResource(R.mipmap.ic_dropdown_expand)
        collapsed = true
    }

    /**
     * The indent is rounded before it is multiplied. At density 2.75, 14dp is 38.5 px, cut to 38,
     * so level 2 gives a 76 px margin while the divider starts at 77 px. The params are changed in
     * place, and both callers set the level before adding the row to its parent.
     */
    override fun setLevel(level: Int) {
        this.level = level
        val lp = titleTv.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = dp(14f).toInt() * level
    }

    override fun setOnLoadChildrenListener(listener: OnLoadChildrenListener?) {
        this.onLoadChildrenListener = listener
    }

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
    }

    private var onLoadChildrenListener: OnLoadChildrenListener? = null

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * A failed load shows the error hint and leaves childrenInitialized false, so the next tap
     * retries. An empty result hides the toggle for good.
     */
    override fun onLoadChildrenFinished(success: Boolean, list: List<TreeNodeEty>?) {
        loadingView.stop()
        loadingView.visibility = View.GONE
        collapseBtn.visibility = View.VISIBLE
        if (success) {
            if (list == null || list.isEmpty()) {
                collapseBtn.visibility = View.GONE
            } else {
                val itemLevel = level + 1
                list.forEach { ety ->
                    val itemLayout = DropdownTreeSubItemLayout(context)
                    itemLayout.setItemData(ety)
                    itemLayout.setLevel(itemLevel)
                    itemLayout.setOnLoadChildrenListener(onLoadChildrenListener)
                    itemLayout.setOnItemClickListener(onItemClickListener)
                    itemLayout.setOnClickListener {
                        onItemClickListener?.onItemClick(ety)
                    }
                    addView(itemLayout)
                }
                collapseBtn.setImageResource(R.mipmap.ic_dropdown_collapse)
            }
            childrenInitialized = true
            errorHintTv.visibility = View.GONE
        } else {
            errorHintTv.visibility = View.VISIBLE
        }
    }
}
