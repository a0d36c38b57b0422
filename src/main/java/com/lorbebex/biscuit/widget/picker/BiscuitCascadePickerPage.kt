/*
 * Shows one level of the cascade as a list with a loading overlay and remembers which row was
 * clicked. The picker fills it with setData or switches it to loading with setLoading. A row click
 * restyles that row at once, asks the adapter to redraw the previously selected row, and passes
 * the option and this page's level to the listener. getSelectedItem returns the clicked row for
 * the final result.
 */
package com.lorbebex.biscuit.widget.picker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

@SuppressLint("ViewConstructor")
class BiscuitCascadePickerPage(context: Context) : FrameLayout(context) {

    interface OnItemCLickListener {

        fun onItemClick(option: BiscuitCascadePicker.Option, pageIndex: Int)
    }

    private val loadingView: BiscuitLoadingView
    private val recyclerView: RecyclerView
    private val adapter: ListAdapter
    private val dataList: MutableList<BiscuitCascadePicker.Option> = mutableListOf()
    /**
     * pageIndex is the level this page serves and is sent back with each click. selectedIndex
     * stays -1 until a row is clicked.
     */
    private var pageIndex: Int = -1
    /**
     * Must be set before any row is clicked, or reading this lateinit field throws.
     */
    private lateinit var listener: OnItemCLickListener
    private var selectedIndex = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_cascade_picker_page, this, true)

        loadingView = findViewById(R.id.loadingView)
        loadingView.visibility = GONE

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        //防止item刷新时的闪烁
        recyclerView.itemAnimator = null
        adapter = ListAdapter()
        recyclerView.adapter = adapter
    }

    fun setLoading() {
        loadingView.visibility = VISIBLE
        loadingView.start()
    }

    /**
     * Replaces the rows and hides the loading view. selectedIndex is left unchanged.
     */
    fun setData(list: List<BiscuitCascadePicker.Option>, pageIndex: Int) {
        this.pageIndex = pageIndex
        dataList.clear()
        dataList.addAll(list)
        adapter.notifyDataSetChanged()
        loadingView.visibility = GONE
        loadingView.stop()
    }

    fun setOnItemClickListener(listener: OnItemCLickListener) {
        this.listener = listener
    }

    /**
     * Throws while selectedIndex is still -1, so it needs a clicked row.
     */
    fun getSelectedItem():BiscuitCascadePicker.Option {
        return dataList[selectedIndex]
    }

    private inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_cascader_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.onBind(position)
        }

        override fun getItemCount() = dataList.size
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelTv: TextView = itemView.findViewById(R.id.tv_label)
        val indicatorTv: View = itemView.findViewById(R.id.tv_indicator)

        init {
            // Clicking the selected row again does nothing. Otherwise this holder is styled
            // directly. notifyItemChanged only schedules a rebind, so by the time the old row is
            // redrawn selectedIndex has moved and onBind gives it the normal look.
            itemView.setOnClickListener {
                if (selectedIndex != adapterPosition) {
                    labelTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    indicatorTv.visibility = VISIBLE
                    if (selectedIndex != -1) {
                        adapter.notifyItemChanged(selectedIndex)
                    }
                    selectedIndex = adapterPosition
                    listener.onItemClick(dataList[adapterPosition], pageIndex)
                }
            }
        }

        /**
         * Draws the bold label and the indicator for the chosen row, and the unselected look for
         * every other row.
         */
        fun onBind(position: Int) {
            labelTv.text = dataList[position].name
            labelTv.setTypeface(Typeface.DEFAULT, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
            indicatorTv.visibility = if (position == selectedIndex) VISIBLE else INVISIBLE
        }
    }
}
