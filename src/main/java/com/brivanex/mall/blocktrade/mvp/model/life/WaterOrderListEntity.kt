/*
 * Wraps one page of order details with paging counters; every field must be passed explicitly.
 */
package com.brivanex.mall.blocktrade.mvp.model.life

import java.io.Serializable

data class WaterOrderListEntity(
    val current: Int,
    val hitCount: Boolean,
    val pages: Int,
    val records: List<WaterOrderDetailEntity>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
) : Serializable
