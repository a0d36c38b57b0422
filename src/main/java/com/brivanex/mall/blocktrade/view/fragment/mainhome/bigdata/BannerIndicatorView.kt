/*
 * Draws a page indicator for a banner: a rounded track in the secondary color, one slot wide per
 * item, with the slot at currentPosition filled in the primary color on top. Callers set the count
 * first and then report positions. setCurrentPosition ignores any position outside the current
 * count, and both setters request a redraw through postInvalidate.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorbebex.biscuit.utils.ScreenUtil

class BannerIndicatorView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var itemCount: Int = 0
    private var currentPosition: Int = 0

    private val paint = Paint()
    private val rect = RectF()
    private val itemRect = RectF()

    private var itemWidth = 0f
    private var itemHeight = 0f
    private var radius = 0f
    private var primaryColor = Color.parseColor("#1449CE")
    private var secondaryColor = Color.parseColor("#E5E5E5")

    init {
        itemWidth = ScreenUtil.toDp(10, context)
        itemHeight = ScreenUtil.toDp(4, context)
        radius = itemHeight / 2

        paint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is one slot per item and the measure specs are not consulted; 5 items give 5 ×
        // itemWidth pixels, and 0 items give zero width.
        var viewWidth = itemWidth * itemCount
        setMeasuredDimension(viewWidth.toInt(), itemHeight.toInt())
        rect.set(0f, 0f, viewWidth, itemHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = secondaryColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = primaryColor
        // Position 2 fills from 2 × itemWidth to 3 × itemWidth, drawn after the track so it stays
        // on top.
        itemRect.set(currentPosition * itemWidth, 0f, (currentPosition + 1) * itemWidth, itemHeight)
        canvas.drawRoundRect(itemRect, radius, radius, paint)
    }

    fun setItemCount(count: Int) {
        itemCount = count
        postInvalidate()
    }

    fun setCurrentPosition(position: Int) {
        if (position >= 0 && position < itemCount) {
            currentPosition = position
            postInvalidate()
        }
    }
}
