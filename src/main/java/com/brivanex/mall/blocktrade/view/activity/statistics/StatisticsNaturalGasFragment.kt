/*
 * Shows the natural gas statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * 天然气
 *  */
class StatisticsNaturalGasFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * The URL carries only targetServer as a query parameter.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/natural-gas/index.html?" +
                "targetServer=$targetServer"
    }

    override fun initData() {}
}
