/*
 * Shows the mineral product statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 *  矿产产品信息
 *  */
class StatisticsMineralFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * The asset path plus the targetServer query parameter.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/mineral/index.html?targetServer=$targetServer"
    }

    override fun initData() {}
}
