/*
 * Models classifications as a tree, where each node holds a list of child classifications.
 */
package com.brivanex.mall.blocktrade.mvp.model.market

import java.io.Serializable

data class MarketClassifyEntity(
    val child: List<MarketClassifyEntity>,
    val classifyId: String,
    val classifyName: String
) : Serializable {
}
