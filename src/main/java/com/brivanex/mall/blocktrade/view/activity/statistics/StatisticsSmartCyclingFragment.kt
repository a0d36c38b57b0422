/*
 * Shows the smart cycling statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * 智慧骑行统计页面
 *  */
class StatisticsSmartCyclingFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * Only targetServer is added after the "?" in the asset URL.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/smart-cycling/index.html?" +
                "targetServer=$targetServer"
    }

    override fun initData() {}
}
