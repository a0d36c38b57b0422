/*
 * Pairs a repayment id with its credit id, both defaulting to zero when omitted.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

data class RepayResultEty(
        val creditId: Int = 0,
        val paybackId: Int = 0
)
