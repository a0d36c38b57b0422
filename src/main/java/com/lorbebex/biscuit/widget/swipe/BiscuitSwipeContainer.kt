/*
 * Collects every BiscuitSwipeView nested anywhere under this vertical LinearLayout and links them
 * so that opening or touching one item closes the item that was open before. Each layout pass
 * walks the child tree, appends views it has not seen yet, and attaches listeners only to those
 * new entries, so no view gets listeners twice. openedIndex is shared by all these listeners and
 * holds the list index of the open item, or -1 when none is open.
 */
package com.lorbebex.biscuit.widget.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class BiscuitSwipeContainer(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
	private val swipeViews = mutableListOf<BiscuitSwipeView>()
	private var openedIndex = -1

	init {
		orientation = VERTICAL
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		// Size before this pass; entries from this index on are new and still need listeners.
		val knownCount = swipeViews.size

		val childCount = childCount
		if (childCount > 0) {
			for (i in 0 until childCount) {
				findAllSwipeView(getChildAt(i))
			}
		}

		val swipeCount = swipeViews.size
		if (swipeCount > 0) {
			// Each listener captures its own index i, which stays valid because swipeViews is only
			// appended to and never shrinks.
			for (i in knownCount until swipeCount) {
				swipeViews[i].addOnSwipeStateChangeListener(object : BiscuitSwipeView.OnSwipeStateChangeListener {
					override fun onSwipeStateChange(isOpen: Boolean) {
						// close() on the old item reports false, which this check ignores, so only
						// an open event moves openedIndex.
						if (isOpen && openedIndex != i) {
							if (openedIndex != -1) swipeViews[openedIndex].close()
							openedIndex = i
						}
					}
				})
				swipeViews[i].addOnTouchContentListener(object : BiscuitSwipeView.OnTouchContentListener {
					override fun onTouchContent() {
						// Touching the open item itself leaves it alone; touching any other item
						// closes the open one and clears the index.
						if (openedIndex != -1 && openedIndex != i) {
							swipeViews[openedIndex].close()
							openedIndex = -1
						}
					}
				})
			}
		}
	}

	private fun findAllSwipeView(view: View) {
		if (view is BiscuitSwipeView) {
			// Views already in the list are skipped, so repeated layout passes add nothing twice.
			if (view !in swipeViews) swipeViews.add(view)
		} else if (view is ViewGroup) {
			val childCount = view.childCount
			if (childCount > 0) {
				for (i in 0 until childCount) {
					findAllSwipeView(view.getChildAt(i))
				}
			}
		}
	}

}
