/*
 * Footer holder with nothing to bind; the adapter calls onRemovedFromParent when hiding the
 * footer, which stops the loading view found lazily by id.
 */
package com.lorbebex.biscuit.widget.recyclerview

import android.view.View

import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

class BiscuitLoadMoreFooterViewHolder(itemView: View) : BiscuitBaseViewHolder(itemView) {

    private val loadingView by lazy {
        itemView.findViewById<BiscuitLoadingView>(R.id.loadingView)
    }

    override fun onBindViewHolder(position: Int) {
    }

    fun onRemovedFromParent() {
        loadingView.stop()
    }
}
