/*
 * Shows the life-commemorate statistics asset page in the shared web container.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * life-commemorate 统计页面
 *  */
class StatisticsLifeCommemorateFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    /**
     * Only targetServer is passed. The page takes no other query parameters from here.
     */
    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/life-commemorate/index.html?" +
                "targetServer=$targetServer"
    }

    override fun initData() {}
}
