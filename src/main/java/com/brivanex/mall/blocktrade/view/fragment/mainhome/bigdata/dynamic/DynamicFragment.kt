/*
 * Shows a bundled HTML statistics page in the base web view fragment, picking the page from the
 * menuIndex argument and passing targetServer as a query parameter. The base class obtains the
 * address through getUrl, and location updates are stored without changing it.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic

import android.os.Bundle
import android.view.View
import com.brivanex.mall.blocktrade.view.activity.statistics.BaseWebViewFragment
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange

/**
 * menuIndex travels in the arguments, so a fragment the system re-creates through the no-argument
 * constructor keeps it. It is used only to build pageUrl, once, when getUrl first reads it.
 */
class DynamicFragment() : BaseWebViewFragment(), ILocationChange {

    constructor(menuIndex: Int) : this() {
        arguments = Bundle().apply { putInt("menuIndex", menuIndex) }
    }

    private var isViewInitialized = false
    private var location = "兰坪"

    //1 智慧教育   2 地产物业 3 生活缅怀 4 矿产资源 12 智慧骑行 13 省电统计
    private val pageUrl: String by lazy { when (arguments!!.getInt("menuIndex")) {
        1 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/school/big-data-index.html?targetServer=$targetServer"
        }
        2 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/realty-service/big-data-index.html?targetServer=$targetServer"
        }
        3 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/life-commemorate/big-data-index.html?targetServer=$targetServer"
        }
        4 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/mineral/big-data-index.html?targetServer=$targetServer"
        }
        12 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/smart-cycling/big-data-index.html?targetServer=$targetServer"
        }
        13 -> {
            val targetServer = targetServer
            "file:///android_asset/statistics/pages/smart-cycling/energySaving.html?targetServer=$targetServer"
        }


        else -> ""
    } }

    override fun initView(rootView: View) {
        super.initView(rootView)
    }

    override fun initData() {}

    /**
     * Every call returns the same string cached by pageUrl, so changing arguments after the first
     * call has no effect.
     */
    override fun getUrl(): String {
        return pageUrl
    }

    override fun onLocationChange(location: String) {
        this@DynamicFragment.location = location
    }
}
