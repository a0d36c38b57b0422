package com.brivanex.mall.blocktrade.mvp.model.mine.servorder

import java.io.Serializable
import java.math.BigDecimal

/**
 * 订单支付详情实体
 */
data class Bill(
        val billAmount: BigDecimal,
        val billEx: String,
        val billFormid: String,
        val billId: Int,
        val billStatus: Int,
        val createTime: String,
        val orderFormid: String,
        val orderId: String,
        val paymentMode: Int,
        val paymentNo: String,
        val paymentState: Int,
        val paymentTime: String,
        val remark: String,
        val updateTime: String
) : Serializable
