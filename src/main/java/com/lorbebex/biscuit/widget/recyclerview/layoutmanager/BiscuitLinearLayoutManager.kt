/*
 * Wraps LinearLayoutManager in the IBiscuitLayoutManager contract. The last visible position comes
 * straight from findLastVisibleItemPosition, and setAdapter has an empty body, so attaching an
 * adapter changes nothing here.
 */
package com.lorbebex.biscuit.widget.recyclerview.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter

class BiscuitLinearLayoutManager(context: Context) : LinearLayoutManager(context), IBiscuitLayoutManager {

    override fun findLastVisiblePosition(): Int {
        return findLastVisibleItemPosition()
    }

    override fun setAdapter(adapter: BiscuitBaseListAdapter) {
    }

    override fun getLayoutManager(): BiscuitLinearLayoutManager {
        return this
    }
}
