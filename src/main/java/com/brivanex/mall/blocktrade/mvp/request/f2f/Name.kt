package com.brivanex.mall.blocktrade.mvp.request.f2f

import java.io.Serializable

/**
 * skuName : 均码
 * skuId : 111111
 * need : 0
 * code : ms
 * needImg : false
 * values : [{"valuesValuesId":"11","valuesName":"大"}]
 */
data class Name(
    val need: Int,
    val skuId: String,
    val code: String,
    val needImg: Boolean,
    val skuName: String,
    val values: MutableList<Value>
) : Serializable
