/*
 * Builds a button in code from a gradient label and a small count badge. The label is inset 5 dp
 * from the top and right, while the badge is pinned to the top-end corner, so the badge overlaps
 * the label's corner. setCount changes only the badge.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView

class SkuPickButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val badgeView: BiscuitTextView

    init {
        BiscuitTextView(context).apply {
            text = "选规格"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            isUsingGradient = true
            setGradientAngle(0)
            setGradientColor(Color.parseColor("#6593FD"), 0, Color.parseColor("#2054D6"))
            setRadius(ScreenUtil.toDp(2, context))
            val params = ViewGroup.MarginLayoutParams(ScreenUtil.dp(context, 52), ScreenUtil.dp(context, 24))
            params.topMargin = ScreenUtil.dp(context, 5)
            params.rightMargin = ScreenUtil.dp(context, 5)
            addView(this, params)
        }
        // The badge is added after the label, so it is drawn on top where the two overlap.
        badgeView = BiscuitTextView(context).apply {
            setBackgroundColor(Color.parseColor("#FF4747"))
            setRadius(ScreenUtil.toDp(10, context))
            minWidth = ScreenUtil.dp(context, 20)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            setPadding(ScreenUtil.dp(context, 3), 0, ScreenUtil.dp(context, 3), 0)
            visibility = GONE
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtil.dp(context, 20))
            params.gravity = Gravity.END
            addView(this, params)
        }
    }

    fun setCount(count: Int) {
        badgeView.text = "$count"
        // The badge is hidden at zero or negative counts, but its text is still updated.
        badgeView.visibility = if (count > 0) VISIBLE else GONE
    }
}
