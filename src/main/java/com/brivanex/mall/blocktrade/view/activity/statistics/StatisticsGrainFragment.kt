/*
 * Shows the grain-and-oil style statistics page for the product category named in the "category"
 * argument.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.view.View

/**
 * 粮油等品类统计 fragment，品类由参数 category 指定
 *  */
class StatisticsGrainFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
    }

    override fun getUrl(): String {
        // arguments!! throws if the fragment has no arguments. If the key is missing, "大宗粮油" is
        // used instead.
        val category = arguments!!.getString("category", "大宗粮油")
        return "file:///android_asset/statistics/pages/grain/index.html" +
                "?targetServer=$targetServer" +
                "&categoriesName=${category}"
    }

    override fun initData() {}
}
