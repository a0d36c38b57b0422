package com.brivanex.mall.blocktrade.mvp.model.bigdata

/**
 * Figures and ratio are kept as strings. Only status is an Int, holding the ratio's state.
 */
data class CoreDataEty(
        val num: String, // 交易笔数
        val ratio: String, // 环比
        val status: Int, // 环比状态
        val title: String, // 标题
        val unit: String, // 单位
        val value: String // 交易额
)
