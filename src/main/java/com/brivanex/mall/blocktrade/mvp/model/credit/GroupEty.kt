package com.brivanex.mall.blocktrade.mvp.model.credit

/**
 * 赊购一批货的实体
 */
data class GroupEty(
    val groupDesc: String = "",
    val groupId: Long = 0,
    val groupName: String = "",
    val payBackDate: String = "",
    val payBackDays: Int = 0,
    val payBackType: Int = 0,
    val productIdList: List<String> = emptyList()
)
