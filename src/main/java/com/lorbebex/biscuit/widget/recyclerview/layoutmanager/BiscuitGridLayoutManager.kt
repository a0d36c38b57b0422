/*
 * Adapts GridLayoutManager to the IBiscuitLayoutManager contract. List code can then read the last
 * visible position, install a footer-aware span lookup from the adapter and reach the underlying
 * manager through one interface.
 */
package com.lorbebex.biscuit.widget.recyclerview.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.BiscuitFooterSpanSizeLookup

class BiscuitGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount), IBiscuitLayoutManager {

    override fun findLastVisiblePosition(): Int {
        return findLastVisibleItemPosition()
    }

    override fun setAdapter(adapter: BiscuitBaseListAdapter) {
        // Replaces any existing span lookup. BiscuitFooterSpanSizeLookup receives spanCount as it
        // is when this call runs.
        spanSizeLookup = BiscuitFooterSpanSizeLookup(adapter, spanCount)
    }

    override fun getLayoutManager(): BiscuitGridLayoutManager {
        return this
    }
}
