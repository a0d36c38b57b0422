/*
 * Shows the school statistics page and lets that page open the school trading data list through a
 * JavaScript bridge.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface

/**
 * 学校统计 fragment
 *  */
class StatisticsSchoolFragment : BaseWebViewFragment() {
    override fun initView(view: View) {
        super.initView(view)
        // Must run after super.initView, which assigns agent. Script on the page reaches
        // JsInterface under the name "android".
        agent.jsInterfaceHolder.addJavaObject("android", JsInterface())
    }

    override fun getUrl(): String {
        return "file:///android_asset/statistics/pages/school/index.html?" +
                "targetServer=$targetServer"
    }

    override fun initData() {}

    inner class JsInterface {
        @JavascriptInterface
        fun viewMore() {
            context!!.startActivity(Intent(context, StatisticsSchoolTradingDataListActivity::class.java))
        }
    }
}
