package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty

/**
 * Asked for a row's children when it expands; the answer goes back through the row's
 * onLoadChildrenFinished.
 */
fun interface OnLoadChildrenListener {
    fun onLoad(itemView: IDropdownTreeItemLayout, ety: TreeNodeEty)
}
