/*
 * Coordinates manually registered BiscuitSwipeViews so that opening or touching one closes the
 * previously open one. addSwipeView attaches two listeners per view and keeps their instances at
 * the same index as the view, so removal can detach exactly those. openedView is the shared state
 * those listeners read and replace.
 */
package com.lorbebex.biscuit.widget.swipe

/**
 * 使用手动设置的方式管理列表项
 */
class BiscuitSwipeViewManager {
	private val swipeViews = mutableListOf<BiscuitSwipeView>()
	private var openedView: BiscuitSwipeView? = null

	private val swipeStateChangeListeners = mutableListOf<BiscuitSwipeView.OnSwipeStateChangeListener>()
	private val touchContentListeners = mutableListOf<BiscuitSwipeView.OnTouchContentListener>()

	fun addSwipeView(view: BiscuitSwipeView) {
		val swipeStateChangeListener = object : BiscuitSwipeView.OnSwipeStateChangeListener {
			override fun onSwipeStateChange(isOpen: Boolean) {
				if (isOpen && openedView != view) {
					openedView?.close()
					openedView = view
				}
			}
		}
		view.addOnSwipeStateChangeListener(swipeStateChangeListener)

		val touchContentListener = object : BiscuitSwipeView.OnTouchContentListener {
			override fun onTouchContent() {
				// Unlike an open event, a touch makes the touched view openedView even when it is
				// closed; calling close() on a closed view later does nothing.
				if (openedView != view) {
					openedView?.close()
					openedView = view
				}
			}
		}
		view.addOnTouchContentListener(touchContentListener)

		// These two lists stay parallel to swipeViews: index n in all three belongs to the same
		// view.
		swipeStateChangeListeners.add(swipeStateChangeListener)
		touchContentListeners.add(touchContentListener)

		swipeViews.add(view)
	}

	/**
	 * Out-of-range indices are ignored, including the -1 that removeSwipeView passes for an
	 * unknown view.
	 */
	fun removeSwipeViewAt(index: Int) {
		if (index in 0 until swipeViews.size) {
			val view = swipeViews[index]

			val swipeStateChangeListener = swipeStateChangeListeners.removeAt(index)
			val touchContentListener = touchContentListeners.removeAt(index)
			view.removeOnSwipeStateChangeListener(swipeStateChangeListener)
			view.removeOnTouchContentListener(touchContentListener)
			swipeViews.remove(view)
			// Forgetting the removed view means a later open elsewhere will not call close() on
			// it.
			if (openedView == view) {
				openedView = null
			}
		}
	}

	fun removeSwipeView(view: BiscuitSwipeView) {
		removeSwipeViewAt(swipeViews.indexOf(view))
	}

}
