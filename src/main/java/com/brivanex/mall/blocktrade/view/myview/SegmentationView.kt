/*
 * Builds a row of equal-style text segments from a list of strings and keeps exactly one selected.
 * setOptions discards old segments, creates one BiscuitTextView per option, and then clicks the
 * first so it is selected and the listener fires at once. Each segment's click handler restyles
 * itself, restyles the old selection found by child index, and reports its index.
 */
package com.brivanex.mall.blocktrade.view.myview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView

class SegmentationView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val options = mutableListOf<String>()

    /**
     * -1 means no segment selected; it is reset by setOptions and otherwise always equals a child
     * index.
     */
    private var selectedIndex = -1

    private var listener: ((Int) -> Unit)? = null

    private var textSize = 12f

    init {
        orientation = LinearLayout.HORIZONTAL
    }

    private fun select(view: BiscuitTextView, index: Int) {
        view.setTextColor(Color.parseColor("#1449CE"))
        view.setStrokeColor(Color.parseColor("#8CADFF"))
        view.setBackgroundColor(Color.parseColor("#ECF1FF"))
    }

    private fun unselect(view: BiscuitTextView, index: Int) {
        view.setTextColor(Color.parseColor("#999999"))
        view.setStrokeColor(Color.parseColor("#E6E6E6"))
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setOptions(options: List<String>) {
        this.options.clear()
        this.options.addAll(options)
        // The segments of earlier options go, so that child indexes keep matching option indexes
        // and the first new option is selected below.
        removeAllViews()
        selectedIndex = -1
        // With three options the first and last segments get their outer corner radius and the
        // middle one none; with a single option only the first branch applies.
        val radius = ScreenUtil.toDp(4)
        options.forEachIndexed { index, element ->
            val view = BiscuitTextView(context)
            view.setPadding(ScreenUtil.dp(15), 0, ScreenUtil.dp(15), 0)
            view.gravity = Gravity.CENTER
            view.text = element
            // Uses the size from setTextSize, which affects only segments built by later
            // setOptions calls.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            view.setStrokeWidth(ScreenUtil.dp(1))
            if (index == 0) {
                view.setRadius(radius, 0F, radius, 0F)
            } else if (index == options.size - 1) {
                view.setRadius(0F, radius, 0F, radius)
            }
            unselect(view, index)
            view.setOnClickListener {
                // Clicking the selected segment again does nothing and does not call the listener.
                if (index != selectedIndex) {
                    select(view, index)
                    if (selectedIndex != -1) {
                        unselect(getChildAt(selectedIndex) as BiscuitTextView, selectedIndex)
                    }
                    selectedIndex = index
                    listener?.invoke(index)
                }
            }
            addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        getChildAt(0).performClick()
    }

    fun setOnTabChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setTextSize(size: Float) {
        textSize = size
    }
}
