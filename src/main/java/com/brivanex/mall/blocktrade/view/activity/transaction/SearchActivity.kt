/*
 * Runs a keyword search over products and shows the results page by page, with each row offering
 * either a count stepper or a SKU pick button. Counts chosen there go to the on-screen cart view
 * and to ShoppingCarStateTracker. search() resets paging and calls getGoodsList(); the adapter's
 * load-more callback calls it again in append mode, and each successful response either replaces
 * or extends dataList. For products with several SKUs, a detail request opens the SKU dialog, and
 * pickPosition remembers which row to redraw afterwards. The cart view is registered with the
 * tracker in initView and removed in onDestroy.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.PagingListWrapper
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsDetailEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.SimpleSkuGoodsEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseViewHolder
import com.lorbebex.biscuit.widget.recyclerview.layoutmanager.BiscuitLinearLayoutManager
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.UiUtils
import com.dratetra.mall.common.utils.Utils
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform

class SearchActivity : AppCompatActivity() {

    /**
     * Sent as the request's page size; load-more stays enabled only while fewer than the server's
     * total have been collected.
     */
    private val pageSize = 20
    // 0 replaces the list with the loaded page, any other value appends to it
    private var refreshAction = 0
    /**
     * Next page to request: search() resets it to 1 and each successful load increments it, so the
     * next load-more asks for the following page.
     */
    private var page = 1
    /**
     * Captured when a search starts, so load-more keeps using it even if the field text is edited
     * or cleared later.
     */
    private var searchKey = ""
    private lateinit var searchEt: EditText
    private lateinit var clearBtn: View
    private lateinit var emptyView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BiscuitBaseListAdapter
    lateinit var shoppingCarView: ShoppingCarView
    /**
     * Built on the first multi-SKU pick and then reused, with fresh data and a fresh listener set
     * on each showSkuPickDialog call.
     */
    private val skuPickDialog by lazy { SkuPickDialog(this) }
    val dataList = mutableListOf<GoodsEty>()
    /**
     * Row whose SKU button was last clicked; read when the dialog reports a change, so only that
     * row is redrawn.
     */
    private var pickPosition = RecyclerView.NO_POSITION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, false)
        setContentView(R.layout.activity_f2f_goods_search)
        initView()
    }

    private fun initView() {
        // Marks RESULT_OK before finishing, matching onBackPressed, so the caller gets the same
        // result from both exits.
        findViewById<BiscuitToolbar>(R.id.toolbar).setOnLeftViewClickListener {
            setSearchResult()
            finish()
        }
        searchEt = findViewById(R.id.et_search)
        clearBtn = findViewById(R.id.btn_clear)
        // Only the Enter key's ACTION_UP triggers a search, so one press does not search on both
        // down and up; returning false keeps the EditText's own key handling.
        searchEt.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                search()
            }
            return@setOnKeyListener false
        }
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    clearBtn.visibility = View.GONE
                } else {
                    clearBtn.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Empties the field and the shown list, but page and searchKey keep their values until the
        // next search().
        clearBtn.setOnClickListener {
            searchEt.setText(null)
            dataList.clear()
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btn_search).setOnClickListener {
            search()
        }
        emptyView = findViewById(R.id.emptyView)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = BiscuitLinearLayoutManager(this)
        adapter = ListAdapter()
        // Starts enabled; each successful load then turns it on or off depending on the total.
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(object : BiscuitBaseListAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                refreshAction = 1
                getGoodsList()
            }
        })
        recyclerView.adapter = adapter

        shoppingCarView = findViewById(R.id.shoppingCarView)
        // Any cart count change redraws every row, because rows read their counts from the tracker
        // when bound.
        shoppingCarView.setOnGoodsCountChangeListener {
            onDataChange()
        }
        // Paired with removeShoppingCarView in onDestroy.
        ShoppingCarStateTracker.addShoppingCarView(shoppingCarView)
    }

    /**
     * Public entry that redraws all rows.
     */
    fun onDataChange() {
        adapter.notifyDataSetChanged()
    }

    private fun search() {
        // Blank input shows a toast and sends no request, leaving the list and paging untouched.
        if (searchEt.text != null && searchEt.text.isNotEmpty()) {
            // A new search replaces the list and starts again at the first page.
            refreshAction = 0
            page = 1
            searchKey = searchEt.text.toString()
            getGoodsList()
        } else {
            showToast("请输入搜索内容")
        }
    }

    private fun setSearchResult() {
        setResult(Activity.RESULT_OK)
    }

    override fun onBackPressed() {
        setSearchResult()
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK refreshes the rows and the cart view, since counts
        // may have changed elsewhere.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            adapter.notifyDataSetChanged()
            shoppingCarView.notifyDataChange()
        }
    }

    override fun onDestroy() {
        ShoppingCarStateTracker.removeShoppingCarView(shoppingCarView)
        super.onDestroy()
    }

    /**
     * Reads the activity's dataList directly, so every change to that list must be followed by a
     * notify call.
     */
    private inner class ListAdapter : BiscuitBaseListAdapter() {

        override fun getDataCount(): Int {
            return dataList.size
        }

        override fun onCreateNormalViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BiscuitBaseViewHolder {
            return ViewHolder(layoutInflater.inflate(R.layout.item_f2f_search_goods, parent, false))
        }

    }

    inner class ViewHolder(itemView: View) : BiscuitBaseViewHolder(itemView) {

        private val imgIv: ImageView = itemView.findViewById(R.id.iv_goods)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_goods_name)
        private val skuTv: TextView = itemView.findViewById(R.id.tv_goods_sku)
        private val priceTV: TextView = itemView.findViewById(R.id.tv_goods_price)
        private val stepper: Stepper = itemView.findViewById(R.id.stepper)
        private val skuPickBtn: SkuPickButton = itemView.findViewById(R.id.skuPickBtn)

        /**
         * The listener is set once per holder and reads adapterPosition when a value changes, so a
         * recycled holder updates the row it currently shows.
         */
        init {
            stepper.setOnValueChangeListener {
                val ety = dataList[adapterPosition]
                shoppingCarView.onDataChange(
                    ety.productId,
                    ety.productName,
                    ety.image,
                    ety.price,
                    ety.skuId,
                    it
                )
                // The tracker is keyed by productId, so every row for the same product binds the
                // same count.
                ShoppingCarStateTracker.onGoodsCountChange(ety.productId, it)
            }
        }

        override fun onBindViewHolder(position: Int) {
            val ety = dataList[position]
            Glide.with(this@SearchActivity)
                .load(ety.image)
                .apply(
                    RequestOptions().optionalTransform(CenterCropRoundCornerTransform(ScreenUtil.dp(6)))
                )
                .into(imgIv)
            nameTv.text = ety.productName
            skuTv.text = ety.value
            priceTV.text = ety.price
            val goodsCountByProductId =
                ShoppingCarStateTracker.getGoodsCountByProductId(ety.productId)
            // A product with more than one SKU cannot be changed inline and gets a button that
            // loads its detail; zero or one SKU uses the stepper.
            if (ety.skus.size > 1) {
                stepper.visibility = View.GONE
                skuPickBtn.visibility = View.VISIBLE
                skuPickBtn.setCount(goodsCountByProductId)
                skuPickBtn.setOnClickListener {
                    pickPosition = position
                    getGoodsDetail(ety.productId)
                }
            } else {
                skuPickBtn.visibility = View.GONE
                stepper.visibility = View.VISIBLE
                stepper.setValue(goodsCountByProductId)
            }
        }
    }

    /**
     * Hiding the keyboard first applies to both new searches and load-more; the body carries the
     * current page, pageSize and searchKey.
     */
    private fun getGoodsList() {
        UiUtils.hideKeyboard(searchEt)

        val body = RequestBodyBuilder.getBuilder()
            .add("page", page)
            .add("pageSize", pageSize)
            .add("search", searchKey)
            .build()
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java)
                .productGetAll(body)
            , object : RetrofitPresenter.IResponseListener<BaseResponse<PagingListWrapper<GoodsEty>>> {
                override fun onSuccess(mResponse: BaseResponse<PagingListWrapper<GoodsEty>>) {
                    val code = mResponse.code
                    val wrapper = mResponse.data
                    if (code == 200 && wrapper != null) {
                        val list = wrapper.list
                        val total = wrapper.total
                        // Example: a new search with total 45 clears, adds 20 and sets page to 2,
                        // and load-more stays on because 20 < 45; two appends later the list holds
                        // 45 and load-more is disabled.
                        if (refreshAction == 0) {
                            dataList.clear()
                        }
                        page++
                        dataList.addAll(list)
                        adapter.setEnableLoadMore(dataList.size < total)
                        // The empty view appears only after a successful response leaves the list
                        // with no items.
                        emptyView.visibility = if (dataList.size  == 0) View.VISIBLE else View.GONE
                    }
                    // Runs on success and also for a non-200 code or missing data, so the
                    // load-more state is always finished.
                    adapter.onCompleteLoadMore()
                }

                override fun onFail(mResult: String) {
                    // A failed load only ends the load-more state; the list, page and searchKey
                    // are left as they were.
                    adapter.onCompleteLoadMore()
                }
            }
        )
    }

    /**
     * The dialog opens only for code 200 with data present; a failure shows the returned message
     * as a toast.
     */
    private fun getGoodsDetail(id: Int) {
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java)
                .productGetDetail(id)
            , object : RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailEty>> {
                override fun onSuccess(mResponse: BaseResponse<GoodsDetailEty>) {
                    val data = mResponse.data
                    if (mResponse.code == 200 && data != null) {
                        showSkuPickDialog(data)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            }
        )
    }

    fun showSkuPickDialog(data: GoodsDetailEty) {
        skuPickDialog.setData(data)
        skuPickDialog.setOnChangeListener(object : SkuPickDialog.OnChangeListener {
            override fun onChange(simpleSkuGoods: SimpleSkuGoodsEty, goodsCount: Int) {
                // The cart view receives the SKU's own count, while the tracker below receives the
                // count passed by the dialog.
                shoppingCarView.onDataChange(
                    simpleSkuGoods.productId,
                    simpleSkuGoods.productName,
                    simpleSkuGoods.image,
                    simpleSkuGoods.price,
                    simpleSkuGoods.skuId,
                    simpleSkuGoods.count
                )
                ShoppingCarStateTracker.onGoodsCountChange(simpleSkuGoods.productId, goodsCount)
                // Redraws only the row recorded when its SKU button was clicked.
                adapter.notifyItemChanged(pickPosition)
            }

        })
        skuPickDialog.show()
    }
}
