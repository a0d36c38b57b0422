/*
 * Holds one page of market records plus the current, size and total counters.
 */
package com.brivanex.mall.blocktrade.mvp.model.market

import java.io.Serializable

data class MarketListEntity(
    val current: Int,
    val records: List<Record>,
    val size: Int,
    val total: Int
) : Serializable {
    /**
     * Nested rows are Serializable too, so a whole page can be serialized; each row pairs price
     * and range text with separate Int sort fields.
     */
    data class Record(
        val classifyId: String,
        val isConcerned: Boolean,
        val price: String,
        val priceShow: String,
        val priceSort: Int,
        val productName: String,
        val range: String,
        val rangeShow: String,
        val rangeSort: Int,
        val status: Int
    ) : Serializable
}
