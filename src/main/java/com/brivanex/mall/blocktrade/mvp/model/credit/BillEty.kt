/*
 * Holds one bill record as an immutable value: amounts billed, repaid and remaining as BigDecimal,
 * plus its credit line, enterprise, order, product and SKU details, with dates kept as plain
 * strings.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

import java.math.BigDecimal

/**
 * Every property has a default, so an instance can be built with no arguments; the generated
 * equals compares BigDecimal fields with their own equals, which counts scale, so a default
 * billAmount of 0 differs from 0.00.
 */
data class BillEty(
        val amountPayBack: BigDecimal = BigDecimal("0"),
        val balanceAmount: BigDecimal = BigDecimal("0"),
        val billAmount: BigDecimal = BigDecimal("0"),
        val billId: Long = 0,
        val createDate: String = "",
        val creditDesc: String = "",
        val creditGroupId: Long = 0,
        val creditId: Long = 0,
        val creditName: String = "",
        val dueDate: String = "",
        val entContact: String = "",
        val entId: String = "",
        val entName: String = "",
        val entTel: String = "",
        val image: String = "",
        val isPayBack: Int = 0,
        val num: Int = 0,
        val orderFormid: String = "",
        val orderId: Long = 0,
        val payBackDate: String = "",
        val payBackDays: Int = 0,
        val payBackType: Int = 0,
        val productId: Long = 0,
        val productName: String = "",
        val productPrice: BigDecimal = BigDecimal("0"),
        val shopId: Long = 0,
        val sku: String = "",
        val skuId: Long = 0,
        val timePayBack: String = "",
        val value: String = "",
        val values: List<String> = emptyList(),
        val weight: BigDecimal = BigDecimal("0"),
        val stateText : String = "",
        val state : Int = 0,
)
