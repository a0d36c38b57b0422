/*
 * Holds one credit repayment record as an immutable value; money amounts use BigDecimal to avoid
 * floating-point rounding.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

import java.math.BigDecimal

/**
 * Every field has a default, so an omitted value becomes empty text, zero or a zero amount, never
 * null.
 */
data class RepayEty(
    val createDate: String = "",
    val creditId: Int = 0,
    val outTradeNo: String = "",
    val paybackChannel: Int = 0,
    val paybackId: Int = 0,
    val paybackMode: Int = 0,
    val paybackNum: String = "",
    val paybackPrice: BigDecimal = BigDecimal("0"),
    val paybackState: Int = 0,
    val paybackTime: String = "",
    val remark: String = "",
    val transactionId: String = "",
    val transferCode: String = "",
    val usedPrice: BigDecimal = BigDecimal("0")
)
