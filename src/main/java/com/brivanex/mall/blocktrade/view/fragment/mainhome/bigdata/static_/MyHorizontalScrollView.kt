/*
 * HorizontalScrollView that forwards each scroll change, after the base handling, to a single
 * lambda; setting a new lambda replaces the old one.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class MyHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : HorizontalScrollView(context, attrs) {

    private var onScrollChangeListener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // With no lambda set, the change is simply not forwarded.
        onScrollChangeListener?.invoke(l, t, oldl, oldt)
    }

    fun setOnScrollChangeListener(listener: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        this.onScrollChangeListener = listener
    }
}
