/*
 * Contract shared by root and nested tree rows: showing or hiding loaded children, depth, listener
 * hand-off, and the reply that ends a child load.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty

interface IDropdownTreeItemLayout {

    fun expand()

    fun collapse()

    fun setLevel(level: Int)

    fun setOnLoadChildrenListener(listener: OnLoadChildrenListener?)

    fun setOnItemClickListener(listener: OnItemClickListener?)

    fun onLoadChildrenFinished(success: Boolean, list: List<TreeNodeEty>?)
}
