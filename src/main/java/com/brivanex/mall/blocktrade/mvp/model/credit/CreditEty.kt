/*
 * Holds one credit account's figures, such as granted, used, available, overdue and outstanding
 * amounts, together with the enterprise, shop and group details tied to it.
 */
package com.brivanex.mall.blocktrade.mvp.model.credit

import java.math.BigDecimal

/**
 * Every property has a default, so an instance can be built with no arguments; money fields start
 * at zero as BigDecimal, text fields as empty strings and lists as empty lists, so no field is
 * null when a value is left out.
 */
data class CreditEty(
        val balanceAmount : BigDecimal = "0".toBigDecimal(),   // 可用余额
        val expendAmount : BigDecimal = "0".toBigDecimal(),    // 支出
        val billCount : Int = 0,        // 待还账单数
        val createBy : Int = 0,
        val createDate : String = "",   // 申请日期
        val creditAmount : BigDecimal = "0".toBigDecimal(),    // 授信金额
        val creditDate : String = "",   // 授信日期
        val creditId : Int = 0,         // 授信Id
        val creditState : Int = 0,
        val creditType : Int = 0,
        val customId : Int = 0,
        val deleteGroupIds : List<String> = listOf(),
        val entContact : String = "",
        val entId : String = "",
        val entName : String = "",
        val entTel : String = "",
        val groupList : List<GroupEty> = listOf(),
        val latelyDate : String = "",   // 最近还款日期
        val overdueAmount : BigDecimal = "0".toBigDecimal(),   // 逾期金额
        val payBackAmount : BigDecimal = "0".toBigDecimal(),   // 待还金额
        val usedAmount : BigDecimal = "0".toBigDecimal(),      // 已用额度
        val shopId : Int = 0,
        val shopLogo : String = "",
        val shopName : String = "",
        val useState : Int = 0
)
