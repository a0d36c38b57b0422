package com.lorbebex.biscuit.widget.refresh

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import kotlin.math.abs

/**
 * 下拉刷新布局
 *
 * The header sits above the top edge. Pulling down scrolls the whole layout, so scrollY goes
 * negative and the header comes into view; topBorder is the scrollY at which the header is fully
 * shown. Releasing past autoScrollCritical starts a refresh, anything less scrolls back.
 */
open class BiscuitRefreshLayout(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        const val STATE_IDLE = 0            // 静止
        const val STATE_PULLING = 1         // 手指下拉中
        const val STATE_SCROLLING = 2       // 松手后自动滚动中
        const val STATE_REFRESHING = 3      // 刷新中

        // 拖动距离与滚动距离的比例，越小越难拉
        private const val DRAG_RATE = 0.5f
        private const val SCROLL_DURATION = 300L
    }

    private val headerView: IBiscuitRefreshHeaderView = BiscuitRefreshHeaderView(context)
    private var scrollAnimator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var topBorder = 0
    private var autoScrollCritical = 0f
    private var state = STATE_IDLE
    private var refreshing = false
    private var disabled = false
    private var listener: OnRefreshListener? = null

    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var isDragging = false

    init {
        addView(headerView.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The header is moved above the top edge; every other child keeps the frame layout.
        val header = headerView.getView()
        header.layout(paddingLeft, -header.measuredHeight, paddingLeft + header.measuredWidth, 0)
        topBorder = -header.measuredHeight
        autoScrollCritical = topBorder.toFloat()
        headerView.onParentLayoutFinished(topBorder, autoScrollCritical)
    }

    /**
     * The first child after the header, which decides whether the pull may start.
     */
    private fun getContentView(): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != headerView.getView()) return child
        }
        return null
    }

    private fun canPull(): Boolean {
        if (disabled || refreshing) return false
        // Only when the content is already at its top, so scrolling up inside it goes first.
        val content = getContentView() ?: return true
        return !content.canScrollVertically(-1)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastY = event.y
                isDragging = false
                if (scrollAnimator?.isRunning == true && !refreshing) {
                    // A touch during the scroll back catches the header where it is.
                    scrollAnimator?.cancel()
                    isDragging = scrollY < 0
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                // A mostly vertical pull downwards past the slop starts the drag.
                if (!isDragging && dy > touchSlop && dy > abs(dx) && canPull()) {
                    isDragging = true
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isDragging = false
        }
        return isDragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Touches that reach this layout itself may start a pull as well.
                return canPull() || isDragging
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    if (event.y - downY > touchSlop && canPull()) {
                        isDragging = true
                        lastY = event.y
                    }
                    return isDragging
                }
                val offset = (event.y - lastY) * DRAG_RATE
                lastY = event.y
                // scrollY stays at or below 0: pushing back up stops at the top edge.
                val target = (scrollY - offset).toInt().coerceAtMost(0)
                state = STATE_PULLING
                scrollTo(0, target)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    onRelease()
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun onRelease() {
        if (scrollY <= autoScrollCritical && topBorder < 0) {
            startRefreshing()
            listener?.onRefresh()
        } else {
            smoothScrollTo(0)
        }
    }

    private fun startRefreshing() {
        refreshing = true
        headerView.onRefreshingStateChange(true)
        smoothScrollTo(topBorder)
    }

    private fun smoothScrollTo(y: Int) {
        // Cancelling ends the running scroll first, so its end callback cannot overwrite the state.
        scrollAnimator?.cancel()
        state = STATE_SCROLLING
        scrollAnimator = ValueAnimator.ofInt(scrollY, y).apply {
            duration = SCROLL_DURATION
            addUpdateListener { scrollTo(0, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    state = if (refreshing) STATE_REFRESHING else STATE_IDLE
                    headerView.onScrollChange(scrollY, state)
                }
            })
            start()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        headerView.onScrollChange(t, state)
    }

    /**
     * 设置刷新状态。Starting a refresh this way does not call the listener.
     */
    fun setRefreshing(refreshing: Boolean) {
        if (refreshing == this.refreshing) return
        if (refreshing) {
            startRefreshing()
        } else {
            this.refreshing = false
            headerView.onRefreshingStateChange(false)
            smoothScrollTo(0)
        }
    }

    /**
     * 禁用下拉刷新。A refresh already running goes on.
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    interface OnRefreshListener {
        fun onRefresh()
    }
}
