/*
 * Implements a list item whose content scrolls left to uncover a menu child tagged
 * "menuContainer", which is laid out just past the right edge. Once a horizontal drag passes the
 * paging slop, the gesture is intercepted. onTouchEvent then scrolls by the drag delta, clamped
 * between 0 and the menu width. On release, a Scroller driven by computeScroll animates to fully
 * open or fully closed, and open and close start the same animation from code. Listeners hear each
 * open or closed change, and each down event that does not close this item, so a parent can close
 * sibling items.
 */
package com.lorbebex.biscuit.widget.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller
import kotlin.math.abs

/**
 * 仅支持向左滑动列表项
 */
class BiscuitSwipeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
	private val scroller = Scroller(context)
	private var isOpen = false
	/**
	 * Set once a drag has hit a border and already notified listeners, so the release does not
	 * notify a second time; it is reset on every up or cancel.
	 */
	private var isInvokedStateChangeListener = false
	/**
	 * The scroll range runs from leftBorder (0, closed) to rightBorder (the menu width, fully
	 * open).
	 */
	private var leftBorder: Int = 0
	private var rightBorder: Int = 0
	private val stateChangeListeners = mutableListOf<OnSwipeStateChangeListener>()
	private val touchContentListeners = mutableListOf<OnTouchContentListener>()

	private var downX: Float = 0f
	private var moveX: Float = 0f
	/**
	 * rawX of the last move applied; each move scrolls by the difference between it and the
	 * current rawX.
	 */
	private var lastMoveX: Float = 0f
	private var touchSlop: Float = 0f
	/**
	 * A release farther than this from the down point changes isOpen.
	 */
	private var autoScrollCritical: Float = 0f

	init {
		isClickable = true
		touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop.toFloat()
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		leftBorder = 0
		val childCount = childCount
		if (childCount > 0) {
			for (i in 0 until childCount) {
				val childAt = getChildAt(i)
				childAt.isClickable = true
				// The child tagged "menuContainer" is placed at x = width, just past the visible
				// area. Its width becomes the fully open scrollX.
				if (childAt.tag != null && childAt.tag.toString() == "menuContainer") {
					// With no tagged child, rightBorder keeps its earlier value, which is 0 at
					// first, so the item cannot be dragged open.
					rightBorder = childAt.measuredWidth
					childAt.layout(right - left, 0, right - left + childAt.measuredWidth, childAt.measuredHeight)
				}
			}
		}

		// 自动滑动的临界值
		autoScrollCritical = measuredWidth / 5f
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		// With a single child there is no menu, so events pass through unchanged.
		if (childCount > 1) {
			when (ev.action) {
				MotionEvent.ACTION_DOWN -> {
					downX = ev.rawX
					lastMoveX = downX
					moveX = downX

					// 事件作用于内容区域
					if (isOpen && ev.x < measuredWidth - rightBorder) {
						close()
					} else {
						// Reached when the item is closed or the down lands on the menu; a parent
						// uses this to close other open items.
						touchContentListeners.forEach { it.onTouchContent() }
					}
				}
				MotionEvent.ACTION_MOVE -> {
					moveX = ev.rawX
					// Tracking the pointer here makes scrolling in onTouchEvent start from where
					// the gesture was taken over, not from the down point.
					lastMoveX = moveX
					if (abs(moveX - downX) > touchSlop) {
						return true
					}
				}
			}
		}

		return super.onInterceptTouchEvent(ev)
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		when (event.action) {
			MotionEvent.ACTION_MOVE -> {
				moveX = event.rawX
				// A leftward finger move gives a positive dx, which grows scrollX and pulls the
				// menu in; for example, lastMoveX 300 and moveX 290 give dx 10.
				val dx = (lastMoveX - moveX).toInt()

				// 拉出边界
				if (scrollX + dx < leftBorder) {
					// An overshoot clamps to the border, and lastMoveX is left unchanged, so later
					// moves still measure from the last in-range point.
					isOpen = false
					scrollTo(leftBorder, 0)
					if (isInvokedStateChangeListener == false) {
						isInvokedStateChangeListener = true
						stateChangeListeners.forEach { it.onSwipeStateChange(isOpen) }
					}
					return true
				} else if (scrollX + dx > rightBorder) {
					isOpen = true
					scrollTo(rightBorder, 0)
					if (isInvokedStateChangeListener == false) {
						isInvokedStateChangeListener = true
						stateChangeListeners.forEach { it.onSwipeStateChange(isOpen) }
					}
					return true
				}

				scrollBy(dx, 0)
				lastMoveX = moveX
			}
			MotionEvent.ACTION_CANCEL,
			MotionEvent.ACTION_UP -> {
				// The release looks at the total drag from the down point, and a shorter drag
				// keeps the previous isOpen. For example, at width 1000 the critical value is 200,
				// so a 250 px leftward drag opens the item.
				if (downX - moveX > autoScrollCritical) {
					isOpen = true
				} else if (downX - moveX < -autoScrollCritical) {
					isOpen = false
				}

				// This is the distance still needed to reach fully open; closing scrolls by
				// -scrollX back to 0.
				val dx = rightBorder - scrollX
				if (isOpen) {
					scroller.startScroll(scrollX, 0, dx, 0)
				} else {
					scroller.startScroll(scrollX, 0, -scrollX, 0)
				}

				// invalidate leads to computeScroll, which steps the scroller frame by frame.
				invalidate()

				if (isInvokedStateChangeListener == false) {
					stateChangeListeners.forEach { it.onSwipeStateChange(isOpen) }
				}
				isInvokedStateChangeListener = false
			}
		}

		return super.onTouchEvent(event)
	}

	override fun computeScroll() {
		// While the scroller runs, jump to its current position and ask for another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.currX, scroller.currY)
			invalidate()
		}
	}

	fun open() {
		if (isOpen == false) {
			isOpen = true
			scroller.startScroll(0, 0, rightBorder, 0)
			invalidate()
			stateChangeListeners.forEach { it.onSwipeStateChange(isOpen) }
		}
	}

	fun close() {
		// Acts only when the item is open, so a closed item stays put and listeners hear no
		// repeated false.
		if (isOpen) {
			isOpen = false
			scroller.startScroll(scrollX, 0, -scrollX, 0)
			invalidate()
			stateChangeListeners.forEach { it.onSwipeStateChange(isOpen) }
		}
	}

	fun addOnSwipeStateChangeListener(listener: OnSwipeStateChangeListener) {
		stateChangeListeners.add(listener)
	}

	fun removeOnSwipeStateChangeListener(listener: OnSwipeStateChangeListener) {
		stateChangeListeners.remove(listener)
	}

	fun addOnTouchContentListener(listener: OnTouchContentListener) {
		touchContentListeners.add(listener)
	}

	fun removeOnTouchContentListener(listener: OnTouchContentListener) {
		touchContentListeners.remove(listener)
	}

	interface OnSwipeStateChangeListener {
		fun onSwipeStateChange(isOpen: Boolean)
	}

	interface OnTouchContentListener {
		fun onTouchContent()
	}
}
