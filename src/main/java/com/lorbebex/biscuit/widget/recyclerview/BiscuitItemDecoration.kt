/*
 * Draws divider lines between RecyclerView rows or columns. getItemOffsets reserves a gap of size
 * pixels before every item except position 0, and onDraw paints a line of the same stroke width
 * through the middle of each gap. The padding values trim the line's two ends along the cross
 * axis. Orientation values other than VERTICAL and HORIZONTAL give neither gaps nor lines.
 */
package com.lorbebex.biscuit.widget.recyclerview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class BiscuitItemDecoration(
    val size: Int = 1,
    @ColorInt color: Int = Color.TRANSPARENT,
    val orientation: Int = RecyclerView.VERTICAL,
    val startPadding: Int = 0,
    val endPadding: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * Stroke width equals size, so the line fills the reserved gap.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.strokeWidth = size.toFloat()
        it.color = color
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //Header不需要分割线
        if (parent.getChildLayoutPosition(view) == 0) {
            return
        }
        when (orientation) {
            RecyclerView.VERTICAL -> {
                outRect.top = size
            }

            RecyclerView.HORIZONTAL -> {
                outRect.left = size
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        when (orientation) {
            RecyclerView.VERTICAL -> {
                if (childCount > 0) {
                    (0 until childCount).forEach {
                        val child = parent.getChildAt(it)
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        // Position 0 has no gap before it, so no line is drawn there.
                        if (parent.getChildLayoutPosition(child) == 0) return@forEach

                        // The line's y sits mid-gap: with top 100, topMargin 0 and size 4, y = 98.
                        // It runs from startPadding to the child's width minus endPadding.
                        canvas.drawLine(startPadding.toFloat(),
                            (child.top - params.topMargin - size / 2f),
                            (child.width - endPadding).toFloat(),
                            child.top - params.topMargin - size / 2f, paint)
                    }
                }
            }
            RecyclerView.HORIZONTAL -> {
                if (childCount > 0) {
                    (0 until childCount).forEach {
                        val child = parent.getChildAt(it)
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        if (parent.getChildLayoutPosition(child) == 0) return@forEach
                        // The same midpoint rule applies on the x axis, with the line running from
                        // startPadding down to the child's height minus endPadding.
                        canvas.drawLine(child.left - params.leftMargin - size / 2f,
                            startPadding.toFloat(),
                            (child.left - params.leftMargin - size / 2f),
                            (child.height - endPadding).toFloat(), paint)
                    }
                }
            }
        }
    }
}
