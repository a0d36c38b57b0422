/*
 * Shows the detail table for one TreeNodeEty passed in the intent under "data". Its children
 * become segments, and a segment's own children become tabs when there is more than one. Each
 * selection ends in getData with a type id, and a successful response fills tableView. With a
 * single child, the segments are hidden and that child's id loads at once.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.bigdata.DetailEty
import com.brivanex.mall.blocktrade.mvp.model.bigdata.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.BigDataService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.myview.SegmentationView
import com.lorbebex.biscuit.widget.tab.BiscuitTabView
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

class StaticDataDetailActivity : AppCompatActivity() {

    private lateinit var tableView: TableView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_big_data_static_detail)
        initView()
    }

    private fun initView() {
        // The cast throws if the extra is absent or of another type.
        val data = intent.getSerializableExtra("data") as TreeNodeEty

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = data.title

        val segmentationViewContainer = findViewById<View>(R.id.segmentationViewContainer)
        val segmentationView = findViewById<SegmentationView>(R.id.segmentationView)
        val tabView = findViewById<BiscuitTabView>(R.id.tabView)

        // Assigned before any branch below can call getData, whose callback writes to it.
        tableView = findViewById(R.id.tableView)

        if (data.children.size > 1) {
            var currentChild: Any? = null
            // A segment with several children rebuilds the tabs. Otherwise the tabs are hidden and
            // data loads at once: from the segment itself when it has no children, or from its
            // only child.
            segmentationView.setOnTabChangeListener { index ->
                val child = data.children[index]
                currentChild = child
                val secondChildren = child.children
                if (secondChildren.size > 1) {
                    tabView.removeAllTabs()
                    tabView.visibility = View.VISIBLE
                    secondChildren.forEach {
                        tabView.addTab(BiscuitTabView.Tab(it.title))
                    }
                    // Listeners are added, not replaced, so those from earlier segments stay
                    // attached. After choosing segment 0 and then segment 1, a tab change reaches
                    // both listeners. The one bound to segment 0 sees currentChild differ from its
                    // child and returns, so only segment 1's listener loads the id at that
                    // position.
                    tabView.addOnTabChangeListener(object : BiscuitTabView.OnTabChangeListener {
                        override fun onTabChange(
                            lastSelectedTabView: BiscuitTabView.TabItemLayout?,
                            currentSelectedTabView: BiscuitTabView.TabItemLayout,
                            tab: BiscuitTabView.Tab,
                            position: Int
                        ) {
                            if (currentChild !== child) return
                            getData(child.children[position].id)
                        }
                    })
                    tabView.build()
                } else {
                    tabView.visibility = View.GONE
                    if (child.children.isEmpty()) {
                        getData(child.id)
                    } else {
                        getData(child.children[0].id)
                    }
                }
            }
            val tabs = data.children.map { it.title }
            segmentationView.setOptions(tabs)
        } else {
            segmentationViewContainer.visibility = View.GONE
            // Expects at least one child here and loads that child's id without descending into
            // its children.
            getData(data.children[0].id)
        }
    }

    fun getData(typeId: String) {
        val body = RequestBodyBuilder.getBuilder().add("typeId", typeId).build()
        val service = RetrofitPresenter.createRecordAPi(BigDataService::class.java)
        RetrofitPresenter.request(
            service.getDataList(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<DetailEty>> {
                override fun onSuccess(mResponse: BaseResponse<DetailEty>) {
                    // Only code 200 updates the table; other codes and failures leave the current
                    // content.
                    if (mResponse.code == 200) {
                        tableView.setData(mResponse.data)
                    }
                }

                override fun onFail(mResult: String) {}
            })
    }
}
