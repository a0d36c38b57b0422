/*
 * Wraps Api so callers pass a Retrofit Callback; each method starts an asynchronous request and
 * returns at once.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service

import com.brivanex.mall.blocktrade.mvp.model.news.TradingStatisticsEty

import retrofit2.Callback

class TradingStatisticsApi {
    /**
     * Created once per instance, with relative paths resolved against the base URL from
     * getRetrofit().
     */
    private val api: Api = getRetrofit().create(Api::class.java)

    fun apiCountAll(callback: Callback<TradingStatisticsEty>) {
        api.apiCountAll().enqueue(callback)
    }

    fun apiSumAll(callback: Callback<TradingStatisticsEty>) {
        api.apiSumAll().enqueue(callback)
    }

    fun apiAvgAll(callback: Callback<TradingStatisticsEty>) {
        api.apiAvgAll().enqueue(callback)
    }
}
