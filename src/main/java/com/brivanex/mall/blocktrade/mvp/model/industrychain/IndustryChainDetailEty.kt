/*
 * Holds an industry chain name with optional lists of nodes before and after it.
 */
package com.brivanex.mall.blocktrade.mvp.model.industrychain

data class IndustryChainDetailEty(
    var name: String,
    val lsBeforeIndustry: List<TreeNodeEty>?,
    val lsAfterIndustry: List<TreeNodeEty>?
)
