/*
 * Builds a swipe item in code from an empty content FrameLayout plus a SwipeMenuContainerCoding
 * added after it, whose panels start off-screen. Dragging scrolls only the content container and
 * passes each new scrollX to the menu, which translates its panels in step. The scroll range runs
 * from 0 to the menu's total width. On release, the total drag decides open or closed, and a 200
 * ms ValueAnimator finishes the move while updating both containers on every frame.
 */
package com.lorbebex.biscuit.widget.swipe

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeViewCoding(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
	private val menuContainer = SwipeMenuContainerCoding(context)
	/**
	 * Content has its own container so that only it scrolls; scrolling this view itself would move
	 * the menu as well.
	 */
	private val contentContainer: ViewGroup = FrameLayout(context)
	private var isOpen = false
	private var leftBorder = 0
	private var rightBorder = 0

	private var downX: Float = 0f
	private var moveX: Float = 0f
	private var lastMoveX: Float = 0f
	private var touchSlop: Float = ViewConfiguration.get(context).scaledPagingTouchSlop.toFloat()

	init {
		isClickable = true
		addView(contentContainer)
		addView(menuContainer)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		leftBorder = 0
		// super.onLayout has already laid out the menu, so its widths for this pass are in place.
		rightBorder = menuContainer.getChildTotalWidth()
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		// init adds two containers, so this holds unless children are removed.
		if (childCount > 1) {
			when (ev.action) {
				MotionEvent.ACTION_DOWN -> {
					downX = ev.rawX
					lastMoveX = downX
					moveX = downX
				}
				MotionEvent.ACTION_MOVE -> {
					moveX = ev.rawX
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
				val dx = (lastMoveX - moveX).toInt()

				// 拉出边界
				if (contentContainer.scrollX + dx < leftBorder) {
					contentContainer.scrollTo(leftBorder, 0)
					// At the left border the menu receives 0, which resets every panel
					// translation.
					menuContainer.onContentScroll(leftBorder)
					isOpen = false
					return true
				} else if (contentContainer.scrollX + dx > rightBorder) {
					contentContainer.scrollTo(rightBorder, 0)
					// At the right border the menu receives its full width, so the panels sit
					// fully side by side.
					menuContainer.onContentScroll(rightBorder)
					isOpen = true
					return true
				}

				contentContainer.scrollBy(dx, 0)
				menuContainer.onContentScroll(contentContainer.scrollX)
				lastMoveX = moveX
			}
			MotionEvent.ACTION_CANCEL,
			MotionEvent.ACTION_UP -> {
				// The threshold is a quarter of the width, for example 250 px for a 1000 px item;
				// a shorter drag keeps the previous isOpen.
				val threshold = measuredWidth / 4f
				if (downX - moveX > threshold) {
					isOpen = true
				} else if (downX - moveX < -threshold) {
					isOpen = false
				}

				autoScroll()
			}
		}

		return super.onTouchEvent(event)
	}

	private fun autoScroll() {
		val startX = contentContainer.scrollX
		// distance is the gap to rightBorder when opening, or the current scrollX when closing;
		// for example, rightBorder 720 and scrollX 500 give 220 when opening.
		val distance = if (isOpen) rightBorder - startX else startX

		val animator = ValueAnimator.ofInt(0, distance)
		animator.duration = 200
		animator.addUpdateListener {
			// Each frame sets an absolute position from startX, so skipped frames cause no drift.
			val dx = it.animatedValue as Int

			if (isOpen) {
				contentContainer.scrollTo(startX + dx, 0)
				menuContainer.onContentScroll(startX + dx)
			} else {
				contentContainer.scrollTo(startX - dx, 0)
				menuContainer.onContentScroll(startX - dx)
			}

		}
		animator.start()
	}
}
