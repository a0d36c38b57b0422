/*
 * Searches industry chain nodes by keyword and keeps a per-module search history that is shown as
 * tappable tags until a search starts. A search can be started with the Enter key, the btn_cancel
 * button or a history tag; each path ends in search(). search() saves the keyword, hides the
 * history, clears the old results and sends the request. Results go into the shared dataList,
 * which the inner adapter and view holders read directly. Tapping a result opens the
 * upstream/downstream screen with that node.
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
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitItemDecoration
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.UiUtils
import com.dratetra.mall.common.utils.Utils

class IndustryChainSearchActivity : AppCompatActivity() {

    /**
     * Backing list given to the tag adapter when it is built; later history loads and deletes go
     * through historyAdapter.setData instead.
     */
    private val historyList = arrayListOf<SearchHistoryEty>()
    private lateinit var historyListView: TagFlowLayout
    private lateinit var historyContainer: View
    private lateinit var searchEt: EditText
    private lateinit var emptyView: View
    private lateinit var loadingView: BiscuitLoadingView
    private lateinit var adapter: ListAdapter
    /**
     * Shared by search(), ListAdapter and ViewHolder: cleared when each search starts and filled
     * on success, so adapter positions index straight into it.
     */
    private val dataList = arrayListOf<TreeNodeEty>()
    /**
     * Assigned in initView; getHistory and the delete dialog use it, so initView must run before
     * either or the lateinit access throws.
     */
    lateinit var historyAdapter: TagAdapter<SearchHistoryEty>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_industry_chain_search)
        initView()
        // Runs after initView because its callback writes to historyAdapter.
        getHistory()
    }

    private fun initView() {
        searchEt = findViewById(R.id.et_search)
        historyContainer = findViewById<View>(R.id.historyContainer)
        historyListView = findViewById<TagFlowLayout>(R.id.historyList)
        loadingView = findViewById<BiscuitLoadingView>(R.id.loadingView)
        emptyView = findViewById<View>(R.id.emptyView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Key events arrive as both down and up; checking ACTION_UP runs the search once per Enter
        // press.
        searchEt.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (searchEt.text == null || searchEt.text.isEmpty()) {
                    showToast("请输入搜索内容")
                } else {
                    search()
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // default handling.
            false
        }
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        // This button starts a search with the same empty-text check as the Enter key.
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { if (searchEt.text == null || searchEt.text.isEmpty()) showToast("请输入搜索内容") else search() }
        //删除历史
        findViewById<View>(R.id.btn_delete).setOnClickListener {
            BiscuitAlertDialog(this)
                .setMessage("确定要删除全部历史记录吗？")
                .setNegativeButton("取消")
                .setPositiveButton("确定") {
                    // Stored history for the module is removed only after the user confirms, and
                    // the tags are then cleared on screen as well.
                    DBManager.deleteSearchHistoryByModule("INDUSTRY_CHAIN")
                    historyAdapter.setData(null)
                    historyAdapter.notifyDataChanged()
                }
                .create().show()
        }

        historyAdapter = object : TagAdapter<SearchHistoryEty>(historyList) {
            override fun getView(parent: FlowLayout, position: Int, data: SearchHistoryEty): View {
                // Tags are built in code as white rounded pills, 40dp tall, with 12dp side padding
                // and a 10dp gap to the right.
                val textView = BiscuitTextView(parent.context)
                textView.text = data.keywords
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"))
                textView.setRadius(ScreenUtil.toDp(20))
                textView.setTextColor(Color.parseColor("#1449CE"))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                textView.gravity = Gravity.CENTER
                textView.setPadding(ScreenUtil.dp(12), 0, ScreenUtil.dp(12), 0)
                val lp = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ScreenUtil.dp(40)
                )
                lp.rightMargin = ScreenUtil.dp(10)
                textView.layoutParams = lp
                return textView
            }

        }
        historyListView.adapter = historyAdapter
        // Tapping a tag copies its keyword into the field and searches, so that keyword is also
        // stored in history again.
        historyListView.setOnTagClickListener { view, position, parent ->
            val data = historyAdapter.getItem(position)
            searchEt.setText(data.keywords)
            search()
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Dividers use a mostly transparent tint of the tag text colour and are inset 15dp from
        // each side.
        recyclerView.addItemDecoration(
            BiscuitItemDecoration(
                2,
                Color.parseColor("#101449CE"),
                startPadding = ScreenUtil.dp(15),
                endPadding = ScreenUtil.dp(15)
            )
        )
        adapter = ListAdapter()
        recyclerView.adapter = adapter
    }

    //获取历史搜索记录
    private fun getHistory() {
        // Loads the history saved under the same module key that search() inserts into, and hands
        // the result to the tag adapter.
        DBManager.querySearchHistory("INDUSTRY_CHAIN") {
            historyAdapter.setData(it)
            historyAdapter.notifyDataChanged()
        }
    }

    private fun search() {
        // The keyboard is hidden, the history panel hidden and the loader shown before the
        // request, so only loading or results are visible.
        UiUtils.hideKeyboard(searchEt)
        historyContainer.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingView.start()
        // Old rows are cleared before the request so stale results never show while the new one
        // loads.
        dataList.clear()
        adapter.notifyDataSetChanged()
        val keyword = searchEt.text.toString()
        // The keyword is saved before the request, so searches that fail are recorded too.
        DBManager.insertSearchHistory("INDUSTRY_CHAIN", keyword)
        val body = RequestBodyBuilder.getBuilder().add("keyword", keyword).build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(
            service.search(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                    // Rows are added only for code 200 with non-null data; a 200 with an empty
                    // list adds nothing and falls through to the empty view below.
                    if (mResponse.code == 200 && mResponse.data != null) {
                        dataList.addAll(mResponse.data)
                        adapter.notifyDataSetChanged()
                    } else {
                        showToast("未搜索到任何结果")
                    }
                    // The empty view is updated only on success; onFail leaves it as it was.
                    emptyView.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
                    loadingView.visibility = View.GONE
                    loadingView.stop()
                }

                // On failure the server message is shown and the loader stops, while the list
                // stays empty from the clear at the start.
                override fun onFail(mResult: String) {
                    showToast(mResult)
                    loadingView.visibility = View.GONE
                    loadingView.stop()
                }
            })
    }

    /**
     * As an inner class it reads the activity's dataList, so it needs no data of its own and is
     * refreshed with notifyDataSetChanged.
     */
    inner class ListAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // A bare TextView is created; its size, gravity and padding are set once in
            // ViewHolder's init block.
            return ViewHolder(TextView(parent.context))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.onBind(position)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView = itemView as TextView

        init {
            textView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp(50)
            )
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setPadding(ScreenUtil.dp(15), 0, ScreenUtil.dp(15), 0)
            // The listener is set once per holder and reads adapterPosition at click time, so a
            // recycled holder opens the item it currently shows.
            itemView.setOnClickListener {
                val intent = Intent(
                    this@IndustryChainSearchActivity,
                    IndustryChainUpstreamAndDownstreamActivity::class.java
                )
                val bundle = Bundle()
                // The node is passed as a Parcelable under the key "data" for the next activity to
                // read.
                bundle.putParcelable("data", dataList[adapterPosition])
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        fun onBind(position: Int) {
            textView.text = dataList[position].title
        }
    }
}
