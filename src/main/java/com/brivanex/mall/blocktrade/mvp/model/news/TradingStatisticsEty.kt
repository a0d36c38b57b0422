/*
 * Wraps a single Float value and adds no other behaviour.
 */
package com.brivanex.mall.blocktrade.mvp.model.news

class TradingStatisticsEty (
    val value: Float
)
