/*
 * Stacks the root nodes of a selection tree vertically and wraps each root's DropdownItemView in a
 * white rounded card with vertical padding. setOnMoreClickListener must be called before setData,
 * because setData reads the lateinit callback and throws if it is still unset.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.container.BiscuitFrameLayout

class DropdownTreeLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var onMoreClickListener: (SelectTreeNodeEty, Int) -> Unit

    init {
        orientation = VERTICAL
    }

    fun setData(list: List<SelectTreeNodeEty>) {
        // Clears every existing card, so calling setData again rebuilds the tree and loses all
        // expanded states.
        removeAllViews()

        for ((i, it) in list.withIndex()) {
            val bg = BiscuitFrameLayout(context)
            bg.viewHelper.setBackgroundColor(Color.WHITE)
            bg.viewHelper.setRadius(ScreenUtil.toDp(15))
            bg.setPadding(0, ScreenUtil.dp(5), 0, ScreenUtil.dp(5))
            bg.addView(DropdownItemView(context, it, 0, onMoreClickListener))
            val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            lp.topMargin = ScreenUtil.dp(10)
            // Every card gets a top margin and only the last also gets a bottom one. With three
            // roots, only index 2 has both margins; an empty list adds nothing.
            lp.bottomMargin = if (i == list.size - 1) ScreenUtil.dp(10) else 0
            addView(bg, lp)
        }
    }

    fun setOnMoreClickListener(listener: (SelectTreeNodeEty, Int) -> Unit) {
        onMoreClickListener = listener
    }
}
