/*
 * Base holder for adapter rows: subclasses must bind by position and may handle clicks routed from
 * the adapter.
 */
package com.lorbebex.biscuit.widget.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BiscuitBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun onBindViewHolder(position: Int)

    open fun onItemClick(position: Int) {
    }
}
