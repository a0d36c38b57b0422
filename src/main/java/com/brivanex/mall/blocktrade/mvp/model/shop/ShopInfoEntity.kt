/*
 * Holds a shop id together with an integer check state value.
 */
package com.brivanex.mall.blocktrade.mvp.model.shop

data class ShopInfoEntity(
    val checkState: Int,
    val shopId: Int  //商家id
)
