/*
 * Makes the load-more footer span every grid column, while each other position takes a single
 * span.
 */
package com.lorbebex.biscuit.widget.recyclerview

import androidx.recyclerview.widget.GridLayoutManager

class BiscuitFooterSpanSizeLookup(
    val adapter: BiscuitBaseListAdapter,
    val spanCount: Int,
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (adapter.isLoadMoreFooter(position)) {
            spanCount
        } else {
            1
        }
    }
}
