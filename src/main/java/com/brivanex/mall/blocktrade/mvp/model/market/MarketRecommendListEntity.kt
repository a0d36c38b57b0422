/*
 * Holds a market screen payload of three lists: news entries, recommended products and followed
 * products. The last two share the Recommend shape, and every class is Serializable so the whole
 * graph serializes together.
 */
package com.brivanex.mall.blocktrade.mvp.model.market

import java.io.Serializable

data class MarketRecommendListEntity(
    val newsList: List<News>,
    val recommendList: List<Recommend>,
    val userFollowList: List<Recommend>
) : Serializable {

    /**
     * Used for both recommendList and userFollowList. Price and range are kept as strings.
     */
    data class Recommend(
        val isRecommend: Boolean,
        val price: String,
        val productName: String,
        val range: String,
        val classifyId: String,
        val status: Int
    ) : Serializable

    data class News(
        val price: String,
        val classifyId: String,
        val productName: String,
        val time: String
    ) : Serializable
}
