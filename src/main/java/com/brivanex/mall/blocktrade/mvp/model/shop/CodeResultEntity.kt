/*
 * Pairs a merchant id and a product id with a portal module id string.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop

data class CodeResultEntity(
    val shopId: Int,// 商家Id
    val productId: Int,// 商品Id
    val portalAppModuleId: String
)
