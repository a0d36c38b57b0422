/*
 * Changes touch interception so a scrolling list stops claiming gestures that mostly go across its
 * scroll axis. On ACTION_DOWN it records the raw screen position; on each ACTION_MOVE it measures
 * the distance from there. If that movement is past the paging touch slop and mostly at right
 * angles to the scroll direction, it returns false and skips RecyclerView's own interception. All
 * other events go to RecyclerView's normal logic.
 */
package com.lorbebex.biscuit.widget.container

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 这里主要做了一个碍手碍脚的处理,处理横向滚动时候，与左右划动翻页的冲突。
 */
open class BiscuitRecyclerView(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * The paging slop is used rather than the plain touch slop, so a cross-axis drag must be a bit
     * longer before the list lets it go.
     */
    private var touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop.toFloat()

    private var downX = 0f
    private var moveX = 0f
    private var downY = 0f
    private var moveY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.rawX
                downY = e.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                moveX = e.rawX
                moveY = e.rawY
                val dx = abs(moveX - downX)
                val dy = abs(moveY - downY)

                // For a vertical list, a move with dx past the slop and larger than dy is not
                // intercepted; for example, dx 40 and dy 10 with a slop of 30 returns false.
                layoutManager?.let {
                    //当前列表是垂直滚动的
                    if (it.canScrollVertically()) {
                        if (dx > touchSlop && dx > dy)
                            return false
                    }
                }

                // The same rule with the axes swapped applies to a horizontal list.
                layoutManager?.let {
                    if (it.canScrollHorizontally()) {
                        if (dy > touchSlop && dy > dx)
                            return false
                    }
                }


            }
        }

        return super.onInterceptTouchEvent(e)
    }

}
