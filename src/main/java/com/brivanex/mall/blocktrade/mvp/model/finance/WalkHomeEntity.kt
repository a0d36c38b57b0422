package com.brivanex.mall.blocktrade.mvp.model.finance

import java.io.Serializable

/**
 * 行走首页数据实体
 *
 */
data class WalkHomeEntity(
        val dayOnDayIncreaseDischargeCount: String,
        val dayOnDayIncreaseMileageCount: String,
        val reduceDischargeCount: String,
        val todayMileageCount: String,
        val dayOnDayIncreaseDischargeCountMrk: Int,
        val dayOnDayIncreaseMileageCountMrk: Int
) : Serializable
