/*
 * Top-level tree row on a rounded card whose children are loaded on the first tap of its toggle
 * button. That tap hides the button, starts the loader and asks OnLoadChildrenListener for the
 * node's children. The owner answers through onLoadChildrenFinished, which appends nested sub
 * items one level deeper and marks the row as loaded. Later taps only switch those appended rows
 * between visible and gone. setItemData and the listeners must be set before the first tap.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class DropdownTreeRootItemLayout(context: Context, attrs: AttributeSet? = null) : BiscuitLinearLayout(context, attrs), IDropdownTreeItemLayout {

    private val headerView: View

    private val titleTv: TextView

    private val errorHintTv: TextView

    private val collapseBtn: ImageView

    private val loadingView: BiscuitLoadingView

    /**
     * Set only after a successful load. While it is false, a tap on the toggle starts a load, so a
     * failed load is retried on the next tap.
     */
    private var childrenInitialized = false

    /**
     * Starts false, so after the first successful load the row counts as expanded and the next tap
     * collapses it.
     */
    private var collapsed = false

    private lateinit var itemData: TreeNodeEty

    private var level = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_dropdown_tree_root_item, this, true)
        headerView = findViewById(R.id.headerView)
        titleTv = findViewById(R.id.tv_title)
        errorHintTv = findViewById(R.id.tv_error_hint)
        collapseBtn = findViewById(R.id.btn_collapse)
        loadingView = findViewById(R.id.loadingView)

        orientation = VERTICAL

        viewHelper.setClipChildren(false)
        viewHelper.setRadius(dp(15f))
        viewHelper.setBackgroundColor(Color.parseColor("#EEF2FF"))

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
                // Nothing here hides the loader again; that waits for the listener to call
                // onLoadChildrenFinished.
                onLoadChildrenListener?.onLoad(this, itemData)
            }
        }
    }

    private fun dp(value: Float): Float {
        return context.resources.displayMetrics.density * value
    }

    fun setItemData(data: TreeNodeEty) {
        itemData = data
        titleTv.text = data.title
        collapseBtn.visibility = if (data.hasChildren) View.VISIBLE else View.GONE
    }

    /**
     * Index 0 is left untouched. Every child from index 1 on, which includes the sub items
     * appended after loading, is made visible, and the header gets a 2dp elevation.
     */
    override fun expand() {
        for (i in 1 until childCount) {
            getChildAt(i).visibility = View.VISIBLE
        }
        viewHelper.setClipChildren(true)
        headerView.elevation = dp(2f)
        collapseBtn.setImageResource(R.mipmap.ic_dropdown_collapse)
        collapsed = false
    }

    override fun collapse() {
        for (i in 1 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
        viewHelper.setClipChildren(false)
        headerView.elevation = 0f
        collapseBtn.setImageResource(R.mipmap.ic_dropdown_expand)
        collapsed = true
    }

    override fun setLevel(level: Int) {
        this.level = level
    }

    private var onLoadChildrenListener: OnLoadChildrenListener? = null

    private var onItemClickListener: OnItemClickListener? = null

    override fun setOnLoadChildrenListener(listener: OnLoadChildrenListener?) {
        this.onLoadChildrenListener = listener
    }

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
    }

    /**
     * Expects one call per load request, because each successful call with a non-empty list
     * appends the whole list again. An empty or null list hides the toggle for good, since the row
     * is still marked as loaded.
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
                for (index in list.indices) {
                    val ety = list[index]
                    val itemLayout = DropdownTreeSubItemLayout(context)
                    // Every item but the last shows a divider; with three items, indices 0 and 1
                    // do and index 2 does not.
                    itemLayout.setShowDivider(index < list.size - 1)
                    itemLayout.setItemData(ety)
                    itemLayout.setLevel(itemLevel)
                    itemLayout.setOnLoadChildrenListener(onLoadChildrenListener)
                    itemLayout.setOnItemClickListener(onItemClickListener)
                    itemLayout.setOnClickListener {
                        onItemClickListener?.onItemClick(list[index])
                    }
                    addView(itemLayout)
                }
                viewHelper.setClipChildren(true)
                headerView.elevation = dp(2f)
                collapseBtn.setImageResource(R.mipmap.ic_dropdown_collapse)
            }
            childrenInitialized = true
            errorHintTv.visibility = View.GONE
        } else {
            errorHintTv.visibility = View.VISIBLE
        }
    }
}
