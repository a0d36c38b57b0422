/*
 * A Serializable record that pairs a classifyId with a product name and a separate display name.
 */
package com.brivanex.mall.blocktrade.mvp.model.market

import java.io.Serializable

data class ProductFollowEntity(
    val classifyId: String,
    val productName: String,
    val productNameShow: String
) : Serializable
