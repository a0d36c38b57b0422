/*
 * Loads the user's portal modules and turns them into a two-level tab view. Each parent tab opens
 * one statistics fragment, looked up by the parent's ID. getPermissionData sends the request,
 * keeps only modules that have children and passes them to formatTabData, which fills
 * cascadeTabData and hands it to CascadeTabView. Tab changes come back through onTabChange. A
 * fragment is added once under its parent ID as the tag and is then only hidden or shown. An empty
 * view appears when no tab data is left.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.mvp.model.mine.UserPortalModuleEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic.EmptyFragment
import com.brivanex.mall.blocktrade.view.myview.CascadeTabView
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

import java.util.ArrayList

/**
 * 数据统计页面 Activity
 *  */
class StatisticsActivity : AppCompatActivity() {

    private lateinit var emptyView: View
    private lateinit var cascadeTabView: CascadeTabView
    /**
     * Maps each parent (id, name) to its children's (id, name) pairs. mutableMapOf keeps insertion
     * order, so tabs follow the response order. A repeated parent pair replaces the earlier entry.
     */
    private val cascadeTabData = mutableMapOf<Pair<String, String>, List<Pair<String, String>>>()
    /**
     * Each parent module ID maps to one fragment instance, created with the activity and reused
     * each time its tab is first added. The three StatisticsGrainFragment entries differ only in
     * their category argument. An ID missing from this map gets an EmptyFragment.
     */
    private val permissionMap: Map<String, Fragment> = mutableMapOf<String, Fragment>().apply {
        put("5baba4f209a541cb829ef4e2c0466d9f", StatisticsSchoolFragment()) // 学校
        put("0513a59b042d4398abe92c97b88f8386", StatisticsGrainFragment().apply { // 粮油
            arguments = Bundle().apply { putString("category", "大宗粮油") }
        })
        put("e066675c26c34f1bbb0a106411832605", StatisticsGrainFragment().apply { // 副食
            arguments = Bundle().apply { putString("category", "生鲜熟食") }
        })
        put("d3fec4cde1864d97832cd4a2a1aed182", StatisticsGrainFragment().apply { // 日百
            arguments = Bundle().apply { putString("category", "食品百货") }
        })
        put("14173a8ae2ef4efbacb614382f3eb3eb", StatisticsRealtyServiceFragment()) // 地产
        put("c319b35440ec4479b27f935446a927f6", StatisticsLifeCommemorateFragment())
        put("20877ff877f747ed8cf16d8e74998bbd", StatisticsMineralFragment())
        put("1c4d05d8954740c599cd200bdce25d3c", StatisticsSmartCyclingFragment())
        put("0a03d972b3104bdc88335c679222d418", StatisticsNaturalGasFragment())
        put("8c4eddd522b84883b671ed25217d80e2", StatisticsInsureMonitorFragment())
    }

    /**
     * The fragment that is shown now. onTabChange hides it before showing or adding the next one.
     */
    private var activeFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_statistics)

        initView()
        getPermissionData()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        emptyView = findViewById(R.id.emptyView)
        cascadeTabView = findViewById<CascadeTabView>(R.id.cascadeTabView).also { view ->
            view.setOnTabChangeListener { pair, _, _ ->
                onTabChange(pair)
            }
        }
    }

    /**
     * Only the parent ID matters here, and the child selection is ignored. For example, picking
     * tab A first adds A. Picking B then hides A and adds B. Going back to A finds it by tag,
     * hides B and shows A. Picking the same tab again hides it and shows it in one transaction, so
     * it stays visible.
     */
    private fun onTabChange(pair: Pair<String, String>) {
        val parentID: String = pair.first
        val transaction = supportFragmentManager.beginTransaction()
        val curTabFragment: Fragment? = supportFragmentManager.findFragmentByTag(parentID)
        val targetFragment: Fragment
        if (curTabFragment == null) {
            targetFragment = permissionMap[parentID] ?: EmptyFragment()
            if (activeFragment == null) {
                transaction.add(R.id.fragmentContainer, targetFragment, parentID)
            } else {
                transaction
                    .hide(activeFragment!!)
                    .add(R.id.fragmentContainer, targetFragment, parentID)
            }
        } else {
            targetFragment = curTabFragment
            activeFragment?.let { transaction.hide(it) }
            transaction.show(curTabFragment)
        }

        transaction.commit()
        activeFragment = targetFragment
    }

    /**
     * Sends userId and type "0" to ask for the portal module list. A failed call only shows a
     * toast and does not show the empty view.
     */
    private fun getPermissionData() {
        val body = RequestBodyBuilder.getBuilder()
            .add("userId", BaseApp.getInstance().userId)
            .add("type", "0")
            .build()
        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(MineService::class.java).getUserPortalModuleList(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<List<UserPortalModuleEty>>> {
                override fun onSuccess(mResponse: BaseResponse<List<UserPortalModuleEty>>) {
                    Log.e("TAG___", mResponse.toString())
                    // Data is used only when the code is 200 and the list is not null. Modules
                    // with no children are dropped, so they never become tabs.
                    if (mResponse.code == 200 && mResponse.data != null) {
                        val modules = mResponse.data
                        val datas: MutableList<UserPortalModuleEty> = ArrayList()
                        for (i in modules.indices) {
                            Log.e("TAG_iiii__", modules[i].toString())
                            if (modules[i].children.size > 0) {
                                datas.add(modules[i])
                            }
                        }
                        Log.e("TAG_iiii__", datas.toString())
                        formatTabData(datas)
                    }
                    // This is also reached when the code is not 200 or data is null. In those
                    // cases the map stays empty and the empty view is shown.
                    if (cascadeTabData.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    }
                }

                override fun onFail(mResult: String) {
                    Toast.makeText(this@StatisticsActivity, mResult, Toast.LENGTH_LONG).show()
                }
            })
    }

    /** 格式化 tab 数据 */
    private fun formatTabData(data: List<UserPortalModuleEty>) {
        // Adds to cascadeTabData without clearing it first. It is called once per response, from
        // onCreate's request.
        for (i in data) run {
            val list = ArrayList<Pair<String, String>>()
            for (item in i.children) {
                list.add(Pair(item.id, item.name))
            }
            cascadeTabData[Pair(i.id, i.name)] = list
        }
        cascadeTabView.setData(cascadeTabData)
        // Asks the tab view to select the first parent and its first child after the data is set.
        cascadeTabView.setSelectedPosition(0, 0)
        Log.e("TAG_iiii__cascadeTabData", cascadeTabData.toString())
    }
}
