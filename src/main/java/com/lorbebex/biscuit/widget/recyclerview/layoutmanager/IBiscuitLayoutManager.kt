/*
 * Common contract that lets list code treat linear, grid and staggered managers alike: fetch the
 * RecyclerView manager, read the last visible position and hand over the adapter.
 */
package com.lorbebex.biscuit.widget.recyclerview.layoutmanager

import androidx.recyclerview.widget.RecyclerView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter

interface IBiscuitLayoutManager {

    fun getLayoutManager(): RecyclerView.LayoutManager

    fun findLastVisiblePosition(): Int

    fun setAdapter(adapter: BiscuitBaseListAdapter)

}
