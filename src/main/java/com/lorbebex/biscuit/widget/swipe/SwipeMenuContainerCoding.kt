/*
 * Builds a fixed menu of three coloured panels, 320, 200 and 200 px wide, and places them all at x
 * = width, just past the right edge. Each layout stores, for each child, the summed width of that
 * child and every child after it. Entry 0 is the total width, which SwipeViewCoding uses as its
 * open scroll range. As the content scrolls, onContentScroll moves each panel left in proportion,
 * so later panels travel less and the three end up side by side.
 */
package com.lorbebex.biscuit.widget.swipe

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

/**
 * 滑动组件右侧的菜单列表容器以代码方式定义
 */
class SwipeMenuContainerCoding(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
	/**
	 * With widths 320, 200 and 200 this becomes [720, 400, 200].
	 */
	private val childOffsetList = mutableListOf<Int>()

	init {
		val menuView1 = RelativeLayout(context)
		menuView1.setBackgroundColor(Color.BLUE)
		addView(menuView1, 320, ViewGroup.LayoutParams.MATCH_PARENT)

		val menuView2 = RelativeLayout(context)
		menuView2.setBackgroundColor(Color.GREEN)
		addView(menuView2, 200, ViewGroup.LayoutParams.MATCH_PARENT)

		val menuView3 = RelativeLayout(context)
		menuView3.setBackgroundColor(Color.RED)
		addView(menuView3, 200, ViewGroup.LayoutParams.MATCH_PARENT)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		val offsetList = mutableListOf<Int>()
		var offset = 0
		val childCount = childCount
		if (childCount > 0) {
			// Children are walked from last to first so the running sum ends on the first child;
			// the list is reversed afterwards so it can be indexed by child.
			for (i in 1..childCount) {
				val childAt = getChildAt(childCount - i)
				offset += childAt.measuredWidth
				offsetList.add(offset)
				// Every child gets the same spot right of the visible area; only translationX
				// spreads them out.
				childAt.layout(right - left, 0, right - left + childAt.measuredWidth, bottom - top)
			}
		}
		childOffsetList.clear()
		childOffsetList.addAll(offsetList.asReversed())
	}

	fun getChildTotalWidth(): Int {
		// Valid only after the first layout; before that the list is empty and indexing throws.
		return childOffsetList[0]
	}

	fun onContentScroll(contentScrollX: Int) {
		if (contentScrollX != 0) {
			// 各菜单项按内容滚动距离占总宽度的比例平移
			val translationXRatio = childOffsetList[0] / contentScrollX.toFloat()
			val childCount = childCount
			if (childCount > 0) {
				for (i in 0 until childCount) {
					val childAt = getChildAt(i)
					// For example, a total of 720 and contentScrollX 360 give a ratio of 2, so the
					// children shift by -360, -200 and -100.
					childAt.translationX = -childOffsetList[i] / translationXRatio
				}
			}
		} else {
			// A zero scroll resets every panel, and this branch also keeps the ratio above from
			// dividing by zero.
			val childCount = childCount
			if (childCount > 0) {
				for (i in 0 until childCount) {
					getChildAt(i).translationX = 0f
				}
			}
		}
	}

	fun onContentAutoScroll(x: Int) {
		val childCount = childCount
		if (childCount > 0) {
			for (i in 0 until childCount) {
				val childAt = getChildAt(i)
				// Adds x to each panel's current translation, all by the same amount.
				childAt.animate().translationXBy(x.toFloat()).start()
			}
		}
	}
}
