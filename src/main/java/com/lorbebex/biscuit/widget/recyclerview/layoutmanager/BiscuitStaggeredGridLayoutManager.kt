/*
 * Exposes StaggeredGridLayoutManager through IBiscuitLayoutManager, with an empty setAdapter and
 * getLayoutManager returning this instance.
 */
package com.lorbebex.biscuit.widget.recyclerview.layoutmanager

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter

class BiscuitStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation), IBiscuitLayoutManager {

    override fun findLastVisiblePosition(): Int {
        // Passing null makes the library allocate an array with one entry per span. Only the first
        // span's last visible position is returned, not the largest across spans.
        return findLastVisibleItemPositions(null)[0]
    }

    override fun setAdapter(adapter: BiscuitBaseListAdapter) {

    }

    override fun getLayoutManager(): BiscuitStaggeredGridLayoutManager {
        return this
    }
}
