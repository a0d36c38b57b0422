/*
 * Callbacks a refresh container makes on its header: layout bounds, scroll position with a state
 * code, refreshing toggles, and access to the header's view.
 */
package com.lorbebex.biscuit.widget.refresh

import android.view.View

interface IBiscuitRefreshHeaderView {

    fun onScrollChange(scrollY: Int, state: Int)

    fun onParentLayoutFinished(topBorder: Int, autoScrollCritical: Float)

    fun onRefreshingStateChange(isRefreshing: Boolean)

    fun getView(): View

}
