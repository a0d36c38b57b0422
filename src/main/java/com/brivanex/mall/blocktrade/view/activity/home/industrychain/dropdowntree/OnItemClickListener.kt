package com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree

import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty

/** Told which node of the tree was tapped. */
fun interface OnItemClickListener {
    fun onItemClick(ety: TreeNodeEty)
}
