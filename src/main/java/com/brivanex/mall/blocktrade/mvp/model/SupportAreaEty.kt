package com.brivanex.mall.blocktrade.mvp.model

import java.io.Serializable

/**
 *
 *
 * 系统支持地点实体类
 *
 * 示例:
 *     { "area": "哈尔滨", "areaCode": "haerbin" }
 */
data class SupportAreaEty(
    val area: String,
    val areaCode: String
) : Serializable
