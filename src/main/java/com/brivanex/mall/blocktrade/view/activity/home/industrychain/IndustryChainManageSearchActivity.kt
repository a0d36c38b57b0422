/*
 * A keyword search screen for industry-chain entries that keeps its own local search history.
 * Pressing Enter, tapping the cancel button or tapping a history tag runs search(). search() saves
 * the keyword to DBManager under dbModuleName, clears the results and shows loading, then posts
 * the keyword to manageSearch and fills dataList, which ListAdapter and ViewHolder display. Each
 * row's more button opens one shared bottom dialog with add, edit, delete and upstream/downstream
 * actions. A successful delete, or a RESULT_OK coming back from the detail page, sets this
 * activity's result to RESULT_OK and runs the search again with the current input text.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.db.DBManager
import com.brivanex.mall.blocktrade.mvp.model.SearchHistoryEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.myview.flowlayout.FlowLayout
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagAdapter
import com.brivanex.mall.blocktrade.view.myview.flowlayout.TagFlowLayout
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitItemDecoration
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.UiUtils
import com.dratetra.mall.common.utils.Utils

class IndustryChainManageSearchActivity : AppCompatActivity() {

    /**
     * Module key that groups this screen's history records; the query, insert and delete-all calls
     * all pass it, so they work on the same set.
     */
    val dbModuleName = "INDUSTRY_CHAIN_MANAGE"

    private lateinit var searchEt: EditText
    private lateinit var historyListView: TagFlowLayout
    /**
     * Built in initView around historyList; getHistory and the delete-all action later replace its
     * contents through setData.
     */
    lateinit var historyAdapter: TagAdapter<SearchHistoryEty>
    private lateinit var loadingView: BiscuitLoadingView
    private lateinit var historyContainer: View
    private lateinit var emptyView: View
    private lateinit var adapter: ListAdapter

    private val historyList = mutableListOf<SearchHistoryEty>()
    /**
     * Shared by the search callbacks and the adapter: each search clears it, and only a successful
     * response appends to it.
     */
    private val dataList = ArrayList<TreeNodeEty>()

    /**
     * Both stay null until the first showDialog call creates them; after that the same dialog and
     * content view are reused for every row.
     */
    private var bottomDialog: BiscuitBottomDialog? = null
    private var dialogContentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_industry_chain_search)
        // initView must run first, because the getHistory callback uses historyAdapter, which
        // initView assigns.
        initView()
        getHistory()
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        searchEt = findViewById(R.id.et_search)
        historyContainer = findViewById(R.id.historyContainer)
        historyListView = findViewById(R.id.historyList)
        loadingView = findViewById(R.id.loadingView)
        emptyView = findViewById(R.id.emptyView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // Acts only on the Enter key's ACTION_UP, so one press searches once. Empty input shows a
        // toast instead of searching.
        searchEt.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchEt.text != null && searchEt.text.isNotEmpty())
                    search()
                else
                    showToast("请输入搜索内容")
            }
            // Returning false leaves the key event unconsumed, so the EditText still does its own
            // handling.
            return@setOnKeyListener false
        }

        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            // The cancel button triggers a search, with the same empty-input check as the Enter
            // key.
            if (searchEt.text == null || searchEt.text.isEmpty()) showToast("请输入搜索内容") else search()
        }

        findViewById<View>(R.id.btn_delete).setOnClickListener {
            BiscuitAlertDialog(this)
                .setMessage("确定要删除全部历史记录吗？")
                .setNegativeButton("取消")
                .setPositiveButton("确定") {
                    // Deletes every history record for this module, then clears the tags by
                    // passing null data. The history container stays visible.
                    DBManager.deleteSearchHistoryByModule(this.dbModuleName)
                    historyAdapter.setData(null)
                    historyAdapter.notifyDataChanged()
                }.create().show()
        }

        // Each tag is a 40dp-high rounded text view with 12dp horizontal padding and a 10dp right
        // margin that separates it from the next tag.
        historyAdapter = object : TagAdapter<SearchHistoryEty>(historyList) {
            override fun getView(parent: FlowLayout, position: Int, data: SearchHistoryEty): View {
                return BiscuitTextView(parent.context).apply {
                    text = data.keywords
                    setBackgroundColor(Color.parseColor("#FFFFFF"))
                    setRadius(ScreenUtil.toDp(20))
                    setTextColor(Color.parseColor("#1449CE"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    gravity = Gravity.CENTER
                    setPadding(ScreenUtil.dp(12), 0, ScreenUtil.dp(12), 0)
                    val height = ScreenUtil.dp(40)
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, height
                    ).apply {
                        rightMargin = ScreenUtil.dp(10)
                    }
                }
            }
        }
        historyListView.adapter = historyAdapter
        // Copies the tapped keyword into the input and searches. search() inserts that keyword
        // into history again.
        historyListView.setOnTagClickListener { _, position, _ ->
            val history = historyAdapter.getItem(position)
            searchEt.setText(history.keywords)
            search()
        }

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@IndustryChainManageSearchActivity)
            addItemDecoration(
                BiscuitItemDecoration(
                    2,
                    Color.parseColor("#101449CE"),
                    startPadding = ScreenUtil.dp(15)
                )
            )
            // Stored in the activity field so the search and delete callbacks can notify it;
            // initView must have run before any search.
            this@IndustryChainManageSearchActivity.adapter = ListAdapter()
            setAdapter(this@IndustryChainManageSearchActivity.adapter)
        }
    }

    /**
     * 获取搜索记录
     */
    private fun getHistory() {
        // The callback's result replaces whatever the tag adapter held, then the tag layout
        // redraws.
        DBManager.querySearchHistory(this.dbModuleName) { result ->
            historyAdapter.setData(result)
            historyAdapter.notifyDataChanged()
        }
    }

    /**
     * Reads the activity's dataList directly, so the item count always matches that list's current
     * size.
     */
    internal inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                layoutInflater.inflate(
                    R.layout.item_industry_chain_manage_search,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.onBind(position)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTV = itemView.findViewById<TextView>(R.id.tv_title)
        private val moreBtn = itemView.findViewById<View>(R.id.btn_more)

        /**
         * The click listener is set again on every bind, so a recycled holder acts on the row now
         * at this position and not on an earlier one.
         */
        fun onBind(position: Int) {
            val ety = dataList[position]
            titleTV.text = ety.title

            moreBtn.setOnClickListener {
                // Every row on this screen opens the dialog with level 1.
                showDialog(
                    SelectTreeNodeEty(id = ety.id, title = ety.title), 1
                )
            }
        }
    }

    /**
     * 显示弹窗
     */
    private fun showDialog(data: SelectTreeNodeEty, level: Int) {
        // Built on the first call only. The decorView is passed as the parent with attachToRoot
        // false, so it supplies layout params without attaching the view.
        if (bottomDialog == null) {
            bottomDialog = BiscuitBottomDialog(this)
            dialogContentView =
                layoutInflater.inflate(
                    R.layout.dialog_industry_chain_manage,
                    bottomDialog?.window?.decorView as ViewGroup,
                    false
                )
            bottomDialog!!.setContentView(dialogContentView!!)
        }

        // The listeners are replaced on every call because they capture this call's data and
        // level; the reused dialog would otherwise act on the previously chosen row.
        dialogContentView!!.let {
            // 添加
            it.findViewById<View>(R.id.btn_add).setOnClickListener {
                // Add always passes type 1, while edit passes the level it was given.
                goDetailPage(1, "add", data)
                bottomDialog!!.dismiss()
            }
            // 编辑
            it.findViewById<View>(R.id.btn_edit).setOnClickListener {
                goDetailPage(level, "edit", data)
                bottomDialog!!.dismiss()
            }
            // 删除
            it.findViewById<View>(R.id.btn_del).setOnClickListener {
                // The bottom sheet is closed before the delete confirmation opens, so the two
                // never show at once.
                bottomDialog!!.dismiss()

                BiscuitAlertDialog(this)
                    .setTitle("提示")
                    .setMessage("是否要删除该条产业?")
                    .setNegativeButton("取消")
                    .setPositiveButton("确定") {
                        deleteItem(data)
                    }.create().show()
            }
            // 上下游
            it.findViewById<View>(R.id.btn_setting).setOnClickListener {
                // Passes the selected node under "data". This is not started for a result, so
                // changes made there do not refresh this list.
                Intent(this, IndustryChainManageUpstreamAndDownstreamActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putParcelable("data", data)
                    })
                        .also {
                            startActivity(it)
                        }
                }
                bottomDialog!!.dismiss()
            }
        }
        bottomDialog!!.show()
    }

    /**
     * 进入详情页
     */
    private fun goDetailPage(type: Int, action: String, data: SelectTreeNodeEty) {
        // Sends type, action and node to the detail page. Request code 1 is the value
        // onActivityResult checks before refreshing.
        Intent(this, IndustryChainManageDetailActivity::class.java)
            .apply {
                putExtras(Bundle().apply {
                    putInt("type", type)
                    putString("action", action)
                    putParcelable("data", data)
                })
            }.also {
                startActivityForResult(it, 1)
            }
    }

    /**
     * 执行搜索
     */
    private fun search() {
        // Hides the keyboard and the history, then shows the loading view until one of the
        // callbacks stops it.
        UiUtils.hideKeyboard(searchEt)
        historyContainer.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        // 开始加载
        loadingView.start()

        // Clearing the rows before the request removes old results while the new ones load.
        dataList.clear()
        adapter.notifyDataSetChanged()

        // The keyword is saved to history before the request is sent, so it is recorded even if
        // the request fails.
        val content = searchEt.text.toString()

        // 添加搜索记录
        DBManager.insertSearchHistory(this.dbModuleName, content)

        RequestBodyBuilder.getBuilder().add("keyword", content).build()
            .also { requestBody ->
                RetrofitPresenter.request(
                    RetrofitPresenter.createLoginApi(IndustryChainService::class.java).manageSearch(
                        requestBody
                    ),
                    object :
                        RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
                        override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                            // 成功
                            if (mResponse.code == 200 && mResponse.data != null) {
                                dataList.addAll(mResponse.data!!)
                                adapter.notifyDataSetChanged()
                            } else {
                                showToast("未搜索到任何结果")
                            }

                            // Empty view visibility is updated only here; onFail leaves it as the
                            // previous search set it.
                            emptyView.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE

                            loadingView.visibility = View.GONE
                            // 结束加载
                            loadingView.stop()
                        }

                        // On failure the server message is shown and loading stops; dataList stays
                        // empty from the earlier clear.
                        override fun onFail(mResult: String) {
                            showToast(mResult)

                            loadingView.visibility = View.GONE
                            // 结束加载
                            loadingView.stop()
                        }
                    })
            }
    }

    /**
     * 删除条目
     *
     * @param data SelectTreeNodeEty
     */
    internal fun deleteItem(data: SelectTreeNodeEty) {
        // Sends only the node id to the delete endpoint.
        val requestBody = RequestBodyBuilder.getBuilder()
            .add("id", data.id)
            .build()

        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
                .delete(requestBody)
            , object :
                RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    if (mResponse.code == 200) {
                        showToast("删除成功")

                        // Marks this activity's result as RESULT_OK so its caller can tell that
                        // data changed, then reruns the search with whatever text is in the input
                        // now.
                        setResult(RESULT_OK)

                        search()
                    } else {
                        // A non-200 response shows the server's message, and the list is left as
                        // it was.
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK from the detail page (request code 1) passes the change on to the
        // caller and refreshes the results.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            search()
        }
    }
}
