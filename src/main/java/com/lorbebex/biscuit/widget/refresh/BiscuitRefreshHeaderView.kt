/*
 * Refresh header that inflates its own layout and drives a BiscuitLoadingView from container
 * callbacks. The parent reports its layout bounds first. After that, scroll changes scale the
 * loading view's progress, and refreshing-state changes start or stop its animation.
 */
package com.lorbebex.biscuit.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class BiscuitRefreshHeaderView(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IBiscuitRefreshHeaderView {

    private var topBorder = 0
    private var autoScrollCritical = 0f
    /**
     * Resolved on first use, which must come after the inflate in init has added R.id.loadingView
     * to this layout.
     */
    private val biscuitLoadingView: BiscuitLoadingView by lazy { findViewById(R.id.loadingView) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_header_view, this, true)
    }

    override fun onParentLayoutFinished(topBorder: Int, autoScrollCritical: Float) {
        this.topBorder = topBorder
        this.autoScrollCritical = autoScrollCritical
    }

    override fun onRefreshingStateChange(isRefreshing: Boolean) {
        if (isRefreshing) {
            biscuitLoadingView.start()
        } else {
            biscuitLoadingView.stop()
        }
    }

    override fun onScrollChange(scrollY: Int, state: Int) {
        // Only scrolls past topBorder reach update, so the ratio is above 1 when topBorder is
        // positive; for example, topBorder 100 and scrollY 150 pass 1.5. Until
        // onParentLayoutFinished runs, topBorder is 0, and any positive scrollY divides by zero in
        // float, which gives Infinity.
        if (scrollY > topBorder) {
            biscuitLoadingView.update(scrollY.toFloat() / topBorder)
        }
    }

    fun getLoadingView(): BiscuitLoadingView {
        return biscuitLoadingView
    }

    override fun getView(): View {
        return this
    }
}
