/*
 * Declares three Retrofit GET endpoints, each parsing its response into TradingStatisticsEty and
 * returning a Call that callers may enqueue or execute.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service

import com.brivanex.mall.blocktrade.mvp.model.news.TradingStatisticsEty

import retrofit2.Call
import retrofit2.http.GET

interface Api {

    @GET("CountAll")
    fun apiCountAll(): Call<TradingStatisticsEty>

    @GET("SumAll")
    fun apiSumAll(): Call<TradingStatisticsEty>

    @GET("AvgAll")
    fun apiAvgAll(): Call<TradingStatisticsEty>
}
