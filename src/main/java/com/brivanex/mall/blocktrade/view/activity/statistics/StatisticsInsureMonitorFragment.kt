/*
 * Shows the insurance monitoring statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * 保险监测统计页面
 *  */
class StatisticsInsureMonitorFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * The URL ends with "?" and then targetServer, so no other parameters come first.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/Insurance-monitoring/Insurance-monitoring.html?" +
                "targetServer=$targetServer"
    }

    override fun initData() {}
}
