/*
 * Shows the school trading data list asset page and passes the app's Token and Domain to it as
 * query parameters.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import com.brivanex.mall.blocktrade.base.BaseApp

/**
 * 学校交易数据列表 fragment
 *  */
class StatisticsSchoolTradingDataListFragment : BaseWebViewFragment() {
    /**
     * This URL carries token and domain instead of targetServer. It uses the inherited initView
     * without changes.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/school/trading-data-list.html?" +
                "token=${BaseApp.getInstance().Token}" +
                "&domain=${BaseApp.getInstance().Domain}"
    }

    override fun initData() {}
}
