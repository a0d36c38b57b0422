package com.brivanex.mall.blocktrade.mvp.model.mine.servorder

import java.io.Serializable

/**
 * 订单支付实体
 */
data class BankInfo(
        val bankCard: String,
        val bankName: String,
        val collectionNme: String,
        val location: String,
        val shopCode: String,
        val shopId: Int,
        val shopName: String,
        val shopType: Int
        ) : Serializable
