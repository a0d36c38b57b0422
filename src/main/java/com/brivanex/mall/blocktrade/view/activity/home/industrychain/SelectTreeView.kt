/*
 * Shows a tree as an indented, collapsible list with optional check boxes. setDataList flattens
 * the nested input depth-first into originDataList, recording each node's level and chain of
 * ancestor ids. dataList holds only the visible nodes, and the adapter displays that list. Tapping
 * an indicator changes visibility flags on originDataList and rebuilds dataList from them. Check
 * state lives on the flattened nodes, so setChecked and getCheckedList work by id, hidden nodes
 * included. setChecked only touches nodes already flattened, so it must follow setDataList.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.lorbebex.biscuit.utils.ScreenUtil

class SelectTreeView : RecyclerView {
    /**
     * Holds every node in depth-first order, hidden ones included. It is the source of check and
     * visibility state.
     */
    private val originDataList = ArrayList<SelectTreeNodeEty>()
    /**
     * Holds the visible subset of originDataList in the same order. Adapter positions index into
     * this list.
     */
    private val dataList = ArrayList<SelectTreeNodeEty>()
    // -1 hides the check boxes
    private var selectMode = -1
    private var onItemClickListener: ((SelectTreeNodeEty) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context)
        adapter = TreeAdapter()
    }

    /**
     * flatTree creates new SelectTreeNodeEty copies, so the caller's nodes are never modified. Any
     * earlier check state is dropped.
     */
    fun setDataList(list: List<SelectTreeNodeEty>) {
        originDataList.clear()
        flatTree(originDataList, list, 0, null)
        dataList.clear()
        dataList.addAll(originDataList.filter { it.isShow })
        adapter!!.notifyDataSetChanged()
    }

    fun setChecked(list: List<String>) {
        originDataList.forEach {
            // Ids not in the list become unchecked, and ids that match no node are ignored. Nodes
            // that share an id are checked together.
            it.isChecked = list.contains(it.id)
        }
        dataList.clear()
        dataList.addAll(originDataList.filter { it.isShow })
        adapter!!.notifyDataSetChanged()
    }

    fun getCheckedList(): List<String> {
        // Returns checked ids in tree order, including nodes hidden under collapsed parents.
        return originDataList.filter { it.isChecked }.map { it.id }
    }

    fun setSelectMode(mode: Int) {
        // Only -1 is ever tested, and any other value shows the boxes. dataList is not rebuilt
        // here, only redrawn.
        selectMode = mode
        adapter!!.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (SelectTreeNodeEty) -> Unit) {
        onItemClickListener = listener
    }

    // Flattens the tree into a list; only root nodes start visible, deeper nodes start hidden and collapsed
    private fun flatTree(
        resultList: MutableList<SelectTreeNodeEty>,
        dataList: List<SelectTreeNodeEty>,
        level: Int,
        parent: SelectTreeNodeEty?
    ) {
        dataList.forEach {
            // For example, root A with child B and grandchild C gives A(level 0, parentIds []),
            // B(level 1, [A]), C(level 2, [A, B]). B and C start hidden and collapsed.
            val node = SelectTreeNodeEty(it.id, it.title)
            if (level != 0) {
                node.isShow = false
                node.isCollapse = true
            }
            node.level = level
            node.hasChildren = it.children.isNotEmpty()
            if (parent != null) {
                node.parentIds.addAll(parent.parentIds)
                node.parentIds.add(parent.id)
            }
            resultList.add(node)
            if (it.children.isNotEmpty()) {
                flatTree(resultList, it.children, level + 1, node)
            }
        }
    }

    private inner class TreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val indicatorIv: ImageView = itemView.findViewById(R.id.iv_indicator)
        private val checkBoxIv: ImageView = itemView.findViewById(R.id.iv_checkbox)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_name)

        fun onBindViewHolder(position: Int) {
            val data = dataList[position]
            indicatorIv.rotation = if (data.isCollapse) 0.toFloat() else 90.toFloat()
            val layoutParams = indicatorIv.layoutParams as MarginLayoutParams
            // Indentation is 20dp per level, so a level-2 row shifts its indicator 40dp.
            layoutParams.leftMargin = ScreenUtil.dp(20) * data.level
            checkBoxIv.setImageResource(if (data.isChecked) R.mipmap.checkbox_select else R.mipmap.checkbox_unselect)
            nameTv.text = data.title

            if (!data.hasChildren) {
                indicatorIv.visibility = INVISIBLE
                // Holders are recycled, so a leaf row must drop any listener left over from an
                // earlier parent row.
                indicatorIv.setOnClickListener(null)
            } else {
                indicatorIv.visibility = VISIBLE
                indicatorIv.setOnClickListener {
                    if (data.isCollapse) {
                        data.isCollapse = false
                        filterList(data, true)
                        indicatorIv.rotation = 90.toFloat()
                    } else {
                        data.isCollapse = true
                        filterList(data, false)
                        indicatorIv.rotation = 0.toFloat()
                    }
                    // The number of visible rows changes, so the whole list is refreshed rather
                    // than a single item.
                    adapter!!.notifyDataSetChanged()
                }
            }

            if (selectMode == -1) {
                checkBoxIv.visibility = GONE
            } else {
                checkBoxIv.visibility = VISIBLE
                // Toggling changes only this node. Children and parents keep their own check
                // state.
                checkBoxIv.setOnClickListener {
                    if (data.isChecked) {
                        checkBoxIv.setImageResource(R.mipmap.checkbox_unselect)
                        data.isChecked = false
                    } else {
                        checkBoxIv.setImageResource(R.mipmap.checkbox_select)
                        data.isChecked = true
                    }
                }
            }

            // Only taps on the name reach the listener, and it receives the flattened copy, not
            // the caller's node.
            nameTv.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.invoke(data)
                }
            }
        }

        private fun filterList(data: SelectTreeNodeEty, isShow: Boolean) {
            setNodeIsShow(data, isShow)
            dataList.clear()
            dataList.addAll(originDataList.filter { it.isShow })
        }

        // Updates visibility of the direct children of parent and, recursively, of their descendants
        private fun setNodeIsShow(parent: SelectTreeNodeEty, isShow: Boolean) {
            // A node is treated as a direct child only when the last entry of its parentIds
            // matches. This scans the whole list once for every parent visited.
            originDataList.forEach {
                if (it.parentIds.size > 0) {
                    if (it.parentIds[it.parentIds.size - 1] == parent.id) {
                        // For example, expanding A shows B. B is still collapsed, so the recursion
                        // sets C to false and C stays hidden. Collapsing A passes false down,
                        // which hides every descendant of A.
                        it.isShow = isShow && !parent.isCollapse && parent.isShow
                        if (it.hasChildren) {
                            setNodeIsShow(it, isShow)
                        }
                    }
                }
            }
        }
    }

    private inner class TreeAdapter : Adapter<TreeViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreeViewHolder {
            return TreeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_industry_chain_select_tree, parent, false))
        }

        override fun onBindViewHolder(holder: TreeViewHolder, position: Int) {
            holder.onBindViewHolder(position)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }
}
