/*
 * Lets the user set which industries are linked upstream or downstream of one industry, which
 * arrives as the "data" intent extra. On creation it builds the views and fetches the selectable
 * tree once. Each tab change sets type to the tab position and reloads that tab's links into
 * dataList, which ListAdapter and ViewHolder display. Adding opens a bottom dialog over the tree,
 * pre-checked with the current links; deleting removes the rows whose ids are in checkedSet. Every
 * change goes through saveMap, which posts the full resulting id list for the current type and
 * reloads the list when the save succeeds.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseViewHolder
import com.lorbebex.biscuit.widget.recyclerview.BiscuitItemDecoration
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.BiscuitLinearLayoutManager
import com.lorbebex.biscuit.widget.tab.BiscuitTabView
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

class IndustryChainManageUpstreamAndDownstreamActivity : AppCompatActivity() {

    /**
     * The industry being configured. The title and every request dereference it with !!, so the
     * activity needs this extra to start.
     */
    private var data: SelectTreeNodeEty? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ListAdapter
    /**
     * Links for the selected tab, replaced whole by each successful getData. The adapter, the
     * dialog's pre-check and the delete branch of saveMap all read it.
     */
    private val dataList = mutableListOf<TreeNodeEty>()
    private lateinit var emptyView: View

    /**
     * Created on the first showDialog and reused afterwards. selectTreeView is lateinit and
     * assigned only there, so ACTION_ADD can only come from the dialog's confirm button.
     */
    private var dialog: BiscuitBottomDialog? = null
    /**
     * Filled by getTree only when the response has code 200 and a non-empty list. Otherwise it
     * keeps its previous contents.
     */
    private val selectTreeData = mutableListOf<SelectTreeNodeEty>()
    private lateinit var selectTreeView: SelectTreeView

    /**
     * Tab position, sent as "type" by both the load and the save request. The first tab added is 0
     * and the second is 1.
     */
    private var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, false)
        setContentView(R.layout.activity_industry_chain_manage_upstream_downstream)

        initView()
        getTree()
    }

    private fun initView() {
        data = intent.getParcelableExtra("data")

        val toolbar = findViewById<BiscuitToolbar>(R.id.toolbar)
        toolbar.setTitleText("配置" + data!!.title + "产业的产业链")
        toolbar.setOnLeftViewClickListener {
            finish()
        }

        refreshLayout = findViewById(R.id.refreshLayout)
        // Pull-to-refresh reloads the current tab with the same type.
        refreshLayout.setOnRefreshListener {
            getData()
        }

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = BiscuitLinearLayoutManager(this)
        recyclerView.addItemDecoration(
            BiscuitItemDecoration(
                ScreenUtil.dp(1),
                Color.parseColor("#F4F4F4"),
                0,
                ScreenUtil.dp(10),
                ScreenUtil.dp(10)
            )
        )
        adapter = ListAdapter()
        recyclerView.adapter = adapter

        emptyView = findViewById(R.id.emptyView)

        val tabView = findViewById<BiscuitTabView>(R.id.tabView)
        tabView.addTab(BiscuitTabView.Tab("上游产业"))
        tabView.addTab(BiscuitTabView.Tab("下游产业"))
        tabView.addOnTabChangeListener(object : BiscuitTabView.OnTabChangeListener {
            override fun onTabChange(
                lastSelectedTabView: BiscuitTabView.TabItemLayout?,
                currentSelectedTabView: BiscuitTabView.TabItemLayout,
                tab: BiscuitTabView.Tab,
                position: Int
            ) {
                // Clears the checks so rows checked in the previous tab do not carry into the next
                // tab's delete.
                checkedSet.clear()
                type = position
                // The spinner is set by hand because no swipe started this load. Both getData
                // callbacks turn it off.
                refreshLayout.isRefreshing = true
                getData()
            }
        })
        tabView.build()

        findViewById<View>(R.id.btn_add).setOnClickListener {
            showDialog()
        }

        findViewById<View>(R.id.btn_del).setOnClickListener {
            deleteItem()
        }

    }

    private fun showDialog() {
        // The tree must be loaded before the dialog opens; otherwise it is requested again.
        if (selectTreeData.isEmpty()) {
            showToast("产业数据加载中，请稍后重试")
            getTree()
            return
        }
        if (dialog == null) {
            dialog = BiscuitBottomDialog(this)
            // The dialog's decor view is the parent only for resolving layout params. Attach is
            // false because setContentView attaches the view below.
            val view = layoutInflater.inflate(
                R.layout.dialog_industry_chain_manage_upstream_downstream,
                dialog!!.window!!.decorView as ViewGroup,
                false
            )
            selectTreeView = view.findViewById(R.id.selectTreeView)
            selectTreeView.setSelectMode(0)
            selectTreeView.setDataList(selectTreeData)
            view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
                saveMap(ACTION_ADD)
                dialog!!.dismiss()
            }

            // The sheet is 70% of the screen height; for example, a 2000 px screen gives 1400 px,
            // truncated by toInt.
            dialog!!.setContentView(
                view,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (ScreenUtil.getScreenHeight() * 0.7).toInt()
                )
            )
        }

        // Runs on every open, not just the first, so the tree is re-checked against the current
        // tab's links after any reload or tab change.
        selectTreeView.setChecked(dataList.map { it.id })
        dialog!!.show()
    }

    private fun deleteItem() {
        // Bulk delete needs at least one checked row. A single row can still be removed through
        // its own delete icon.
        if (checkedSet.size == 0) {
            showToast("请至少选择一个产业")
            return
        }

        BiscuitAlertDialog(this).setTitle("提示")
            .setMessage("是否要删除所选产业?")
            .setNegativeButton("取消")
            .setPositiveButton("确定") {
                saveMap(ACTION_DEL_CHECKED)
            }
            .create()
            .show()
    }

    /**
     * Ids of rows checked in the current tab's list; cleared on tab change and on every delete.
     */
    val checkedSet = mutableSetOf<String>()

    /**
     * Posts the industry id and the current type. On code 200 it replaces the list and shows
     * emptyView only when the list is empty; on any other code the old rows stay. The refresh
     * indicator is cleared on success and on failure.
     */
    private fun getData() {
        val body = RequestBodyBuilder.getBuilder()
            .add("id", data!!.id)
            .add("type", type)
            .build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        val call = service.getManageMap(body)
        RetrofitPresenter.request(call, object :
            RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
            override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                if (mResponse.code == 200) {
                    dataList.clear()
                    dataList.addAll(mResponse.data)
                    adapter.notifyDataSetChanged()
                    emptyView.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
                }

                refreshLayout.isRefreshing = false
            }

            override fun onFail(mResult: String) {
                refreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * A failure leaves selectTreeData as it was; showDialog calls this again if the tree is still
     * empty.
     */
    private fun getTree() {
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        val call = service.getManageTree()
        RetrofitPresenter.request(call, object :
            RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<SelectTreeNodeEty>>> {
            override fun onSuccess(mResponse: BaseResponse<ArrayList<SelectTreeNodeEty>>) {
                if (mResponse.code == 200 && mResponse.data.size > 0) {
                    selectTreeData.clear()
                    selectTreeData.addAll(mResponse.data)
                }
            }

            override fun onFail(mResult: String) {
                //do nothing
            }
        })
    }

    /**
     * Sends the complete resulting set of linked ids, not a difference. For ACTION_ADD it is
     * everything checked in the tree, so unchecking a pre-checked link in the dialog drops it. For
     * the delete actions it is dataList minus checkedSet; for example, rows a, b, c with {b}
     * checked send "a,c".
     */
    fun saveMap(action: Int) {
        val mapIds = if (action == ACTION_ADD) {
            selectTreeView.getCheckedList().joinToString(",")
        } else {
            dataList.filter {
                !checkedSet.contains(it.id)
            }.joinToString(",") {
                it.id
            }
        }


        // Runs after mapIds is built, so the excluded rows still get excluded; both delete
        // actions clear the checked set here.
        if (action == ACTION_DEL || action == ACTION_DEL_CHECKED) {
            checkedSet.clear()
        }

        val body = RequestBodyBuilder.getBuilder()
            .add("id", data!!.id)
            .add("type", type)
            .add("mapIds", mapIds)
            .build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        val call = service.saveManageMap(body)
        RetrofitPresenter.request(call, object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
            override fun onSuccess(mResponse: BaseResponse<Any>) {
                // On success the list is refetched from the server instead of being edited
                // locally. Any other code only shows the server message.
                if (mResponse.code == 200) {
                    getData()
                } else {
                    showToast(mResponse.message)
                }
            }

            override fun onFail(mResult: String) {
                showToast(mResult)
            }
        })
    }

    /**
     * Row count comes straight from dataList, so notifyDataSetChanged after each reload is what
     * refreshes the rows. Binding happens in ViewHolder.
     */
    private inner class ListAdapter : BiscuitBaseListAdapter() {
        override fun getDataCount(): Int {
            return dataList.size
        }

        override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): BiscuitBaseViewHolder {
            val itemView = layoutInflater.inflate(
                R.layout.item_industry_chain_upstream_downstream,
                parent,
                false
            )
            return ViewHolder(itemView)
        }
    }

    inner class ViewHolder(itemView: View) : BiscuitBaseViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val titleTv: TextView = itemView.findViewById(R.id.tv_title)
        private val delIv: ImageView = itemView.findViewById(R.id.iv_del)

        override fun onBindViewHolder(position: Int) {
            // Reads dataList at bind time, so the position must be valid for the list as it was
            // last notified.
            val ety = dataList[position]

            // Holders are recycled, so the check state is restored from checkedSet on each bind.
            // The listeners are set again so they capture this row's item.
            checkBox.isChecked = checkedSet.contains(ety.id)
            titleTv.text = ety.title

            checkBox.setOnClickListener {
                if (checkBox.isChecked) {
                    checkedSet.add(ety.id)
                } else {
                    if (checkedSet.contains(ety.id)) {
                        checkedSet.remove(ety.id)
                    }
                }
            }

            delIv.setOnClickListener {
                BiscuitAlertDialog(this@IndustryChainManageUpstreamAndDownstreamActivity).setTitle("提示")
                    .setMessage("是否要删除该条产业?")
                    .setNegativeButton("取消")
                    .setPositiveButton("确认") {
                        // The checked set is replaced with only this row's id, so rows that were
                        // checked elsewhere stay in the saved list; their checks are lost.
                        checkedSet.clear()
                        checkedSet.add(ety.id)
                        saveMap(ACTION_DEL)
                    }
                    .create()
                    .show()
            }
        }
    }

    companion object {
        // Save the ids checked in the tree dialog
        private const val ACTION_ADD = 0
        // Remove a single item, then clear the checked set
        private const val ACTION_DEL = -1
        // Remove all checked items
        private const val ACTION_DEL_CHECKED = -2
    }
}
