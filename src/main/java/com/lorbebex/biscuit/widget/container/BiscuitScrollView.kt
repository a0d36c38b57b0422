/*
 * A ScrollView that takes its background, rounded corners and child clipping from a
 * BiscuitViewGroupHelper, and that lets mostly-horizontal drags pass to its children instead of
 * claiming them as vertical scrolls. The constructor reads the styled attributes through the
 * helper and then turns child clipping off. Size changes and child drawing are passed on to the
 * helper so it can rebuild and apply its clip path.
 */
package com.lorbebex.biscuit.widget.container

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

open class BiscuitScrollView : ScrollView {

    private val helper: BiscuitViewGroupHelper = BiscuitViewGroupHelper()
    private var touchSlop = 0f
    private var downX = 0f
    private var downY = 0f
    private var moveX = 0f
    private var moveY = 0f

    //region 构造方法
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        helper.init(context, attrs, this)
        helper.setClipChildren(false)
        // The paging touch slop is the distance a drag must cover sideways before it counts as
        // horizontal.
        touchSlop = ViewConfiguration.get(getContext()).scaledPagingTouchSlop.toFloat()
    }
    //endregion

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            //如果按下的时候，记录按下的位置
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                //获取移动的位置
                moveX = event.rawX
                moveY = event.rawY
                //获取X轴和Y轴移动的距离
                val diffX = abs(moveX - downX)
                val diffY = abs(moveY - downY)
                //水平滑动时不拦截事件
                if (diffX > touchSlop && diffX > diffY) {
                    return false
                }
            }
        }
        // DOWN events and vertical moves still reach ScrollView, which needs the DOWN to set up
        // its own drag tracking.
        return super.onInterceptTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        helper.dispatchDraw({
            super@BiscuitScrollView.dispatchDraw(canvas)
        }, canvas)
    }

    /**
     * 获取辅助类实例
     */
    fun getViewHelper(): BiscuitViewGroupHelper {
        return helper
    }
}
