/*
 * Serializable holder pairing a list of ServOrderList items with an integer total.
 */
package com.brivanex.mall.blocktrade.mvp.model.mine.servorder

import java.io.Serializable

data class ServOrderListEntity(
    val list: List<ServOrderList>,
    val total: Int
) : Serializable
