package com.brivanex.mall.blocktrade.mvp.model.f2f

/**
 * 描述：店铺范围
 *
 */
data class ShopScopeEntity(
        val scopeId: Int,
        val scopeName: String,
        val shopId: Int
)
