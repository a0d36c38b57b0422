/*
 * Recursive tree node that names its parent by parentId and nests its children directly.
 */
package com.brivanex.mall.blocktrade.mvp.model.bigdata

import java.io.Serializable

data class TreeNodeEty(
        val id: String,
        val parentId: String,
        val title: String, // 名字
        val children: List<TreeNodeEty> // 子级
) : Serializable
