/*
 * Shows the realty service statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * 地产服务统计页面
 *  */
class StatisticsRealtyServiceFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * The asset path plus the targetServer query parameter.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/realty-service/index.html?targetServer=$targetServer"
    }

    override fun initData() {}
}
