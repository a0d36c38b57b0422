/*
 * Enables the enclosing SwipeRefreshLayout only while the page is scrolled to its top, so pulling
 * down elsewhere scrolls the page instead of refreshing.
 */
package com.brivanex.mall.blocktrade.view.myview

import android.content.Context
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class WebViewForSwipeRefresh(context: Context, val swipeRefreshLayout: SwipeRefreshLayout) : WebView(context) {

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        swipeRefreshLayout.isEnabled = scrollY == 0
    }

}
