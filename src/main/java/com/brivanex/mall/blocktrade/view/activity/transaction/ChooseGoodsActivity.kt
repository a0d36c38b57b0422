/*
 * Shows the shop's goods in a filterable, paged list and lets the user set quantities that feed a
 * shopping-cart view. On create it binds the views, then requests the shop header and the category
 * list. The category view's filter callback resets paging and fetches the first page, while the
 * adapter's load-more callback appends the next page to the shared goodsDataList. Rows show an
 * inline stepper for single-SKU goods, or a pick button that fetches product detail and opens
 * SkuPickDialog. Both paths push counts into shoppingCarView and ShoppingCarStateTracker, and rows
 * read them back by productId when bound; the cart view is registered with the tracker in initView
 * and removed in onDestroy.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.PagingListWrapper
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsDetailEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.SimpleSkuGoodsEty
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity
import com.brivanex.mall.blocktrade.mvp.model.shop.ShopIndexEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderActivity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseViewHolder
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform

/**
 * 选择商品
 */
class ChooseGoodsActivity : AppCompatActivity() {
    /**
     * Created in initView; onDataChange and every network callback touch it, so none of them may
     * run before onCreate.
     */
    private lateinit var adapter: ListAdapter
    /**
     * Distance the category container is pushed down so it starts below the header; measured after
     * layout and reused whenever the container slides back.
     */
    var categoryListViewTranslationOffset = 0F

    /**
     * getGoodsList clears goodsDataList on an accepted response only when this is 0.
     */
    private var refreshAction = 0 //0下拉刷新，1加载更多
    /**
     * Bumped on every filter change; getGoodsList captures it per request so responses for an
     * older filter are dropped. For example, a request sent at version 2 is ignored if the filter
     * has moved to 3 before it returns.
     */
    private var filterVersion = 0

    /**
     * Built only on the first SKU pick and reused afterwards; each showSkuPickDialog call replaces
     * its data and listener.
     */
    private val skuPickDialog: SkuPickDialog by lazy { SkuPickDialog(this) }

    private lateinit var shopNameTv: TextView
    private lateinit var addressTv: BiscuitTextView
    private lateinit var categoryListView: CategoryFilterGoodsListView
    lateinit var shoppingCarView: ShoppingCarView

    /**
     * Next page to request; reset to 1 on filter change and advanced only after an accepted
     * response.
     */
    private var page = 1
    private val pageSize = 20
    private var classifyId = ""
    private var shelveState = "1"
    private var sortBy = ""

    /**
     * Shared by the adapter's count, row binding and stepper callbacks.
     */
    val goodsDataList = mutableListOf<GoodsEty>()

    /**
     * Adapter position of the row whose pick button was last tapped, so the dialog callback can
     * redraw just that row; -1 until the first tap.
     */
    private var pickPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(false, this)
        setContentView(R.layout.activity_choose_goods)

        // Views are bound before the requests start because the callbacks write into them.
        initView()
        getShopInfo()
        getClassify()
    }

    private fun initView() {
        val toolbar = findViewById<View>(R.id.toolbar)
        (toolbar.layoutParams as MarginLayoutParams).topMargin = ScreenUtil.getStatusHeight()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.searchLayout).setOnClickListener {
            // Request code 1 is matched in onActivityResult, which redraws the list and cart when
            // the search screen returns RESULT_OK.
            startActivityForResult(Intent(this, SearchActivity::class.java), 1)
        }
        findViewById<View>(R.id.btn_release_goods).setOnClickListener { startActivity(Intent(this, ReleaseGoodsListActivity::class.java)) }
        findViewById<View>(R.id.btn_manage_order).setOnClickListener { startActivity(Intent(this, FaceOrderActivity::class.java)) }

        val headerContainer = findViewById<View>(R.id.headerContainer)
        shopNameTv = findViewById(R.id.tv_shop_name)
        addressTv = findViewById(R.id.tv_shop_address)

        val categoryListContainer = findViewById<View>(R.id.categoryListContainer)
        categoryListView = findViewById(R.id.categoryListView)
        shoppingCarView = findViewById(R.id.shoppingCarView)

        (categoryListContainer.layoutParams as MarginLayoutParams).apply {
            // Adds to the layout margin rather than replacing it, so the container also clears the
            // status bar.
            topMargin += ScreenUtil.getStatusHeight()
        }
        // Posted so the header and toolbar are laid out first; before layout their bottoms read 0
        // and the offset would be 0.
        categoryListContainer.post {
            // For example, a header bottom of 400px and a toolbar bottom of 150px give an offset
            // of 250, placing the list right under the header.
            categoryListViewTranslationOffset = (headerContainer.bottom - toolbar.bottom).toFloat()
            categoryListContainer.translationY = categoryListViewTranslationOffset
        }

        // When the list reports full visibility the container slides up over the header; otherwise
        // it returns to the stored offset.
        categoryListView.setOnFullVisibleChangeListener { isFullVisible ->
            if (isFullVisible) {
                categoryListContainer.animate().translationY(0F).start()
            } else {
                categoryListContainer.animate().translationY(categoryListViewTranslationOffset).start()
            }
        }

        adapter = ListAdapter()
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(object : BiscuitBaseListAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Marks the request as an append so the response does not clear the list.
                refreshAction = 1
                getGoodsList()
            }

        })

        categoryListView.setAdapter(adapter)
        // A filter change restarts paging at page 1 in replace mode, with a new version so pages
        // still in flight for the old filter are ignored.
        categoryListView.setOnFilterChangeListener { newClassifyId, newSortBy ->
            classifyId = newClassifyId
            sortBy = newSortBy
            refreshAction = 0
            filterVersion++
            page = 1
            getGoodsList()
        }

        // A count change in the cart redraws every row, since rows read their counts from the
        // tracker.
        shoppingCarView.setOnGoodsCountChangeListener { onDataChange() }
        // Paired with removeShoppingCarView in onDestroy.
        ShoppingCarStateTracker.addShoppingCarView(shoppingCarView)
    }

    fun onDataChange() {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    // List and cart are both redrawn because they read the same shared counts.
                    adapter.notifyDataSetChanged()
                    shoppingCarView.notifyDataChange()
                }
            }
        }
    }

    override fun onDestroy() {
        ShoppingCarStateTracker.removeShoppingCarView(shoppingCarView)
        super.onDestroy()
    }

    fun showSkuPickDialog(data: GoodsDetailEty) {
        skuPickDialog.setData(data)
        skuPickDialog.setOnChangeListener(object : SkuPickDialog.OnChangeListener {
            override fun onChange(goods: SimpleSkuGoodsEty, goodsCount: Int) {
                // The cart receives the picked SKU entry and the tracker the product count, then
                // only the tapped row is redrawn.
                shoppingCarView.onDataChange(goods.productId, goods.productName, goods.image, goods.price, goods.skuId, goods.count)
                ShoppingCarStateTracker.onGoodsCountChange(goods.productId, goodsCount)
                adapter.notifyItemChanged(pickPosition)
            }
        })
        skuPickDialog.show()
    }

    private fun getGoodsList() {
        // Snapshot of the filter version at send time, compared in onSuccess.
        val version = filterVersion
        val body = RequestBodyBuilder.getBuilder()
            .add("page", page).add("pageSize", pageSize).add("classifyId", classifyId)
            .add("shelveState", shelveState).add("sortBy", sortBy).build()
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices::class.java).productGetAll(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<PagingListWrapper<GoodsEty>>> {
                override fun onSuccess(mResponse: BaseResponse<PagingListWrapper<GoodsEty>>) {
                    // Stale, non-200 or data-less responses change nothing, but the load-more
                    // state is still ended below.
                    if (version == filterVersion && mResponse.code == 200 && mResponse.data != null) {
                        val list = mResponse.data.list
                        val total = mResponse.data.total
                        if (refreshAction == 0) goodsDataList.clear()
                        page++
                        goodsDataList.addAll(list)
                        // Load-more stays on while fewer items are held than total. With a total
                        // of 45, two pages hold 40 and keep it on; the third brings 45 and turns
                        // it off.
                        adapter.setEnableLoadMore(goodsDataList.size < total)
                        categoryListView.setEmptyViewVisible(goodsDataList.size == 0)
                    }
                    // Runs on every success outcome so the adapter can accept the next load-more.
                    adapter.onCompleteLoadMore()
                }

                override fun onFail(mResult: String?) {
                    // page is unchanged on failure, so the next load-more asks for the same page
                    // again.
                    adapter.onCompleteLoadMore()
                }
            })
    }

    /**
     * Fetches SKU detail for a multi-SKU product; the dialog opens only on a 200 response with
     * data.
     */
    private fun getGoodsDetail(productId: Int) {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices::class.java).productGetDetail(productId),
            object : RetrofitPresenter.IResponseListener<BaseResponse<GoodsDetailEty>> {
                override fun onSuccess(mResponse: BaseResponse<GoodsDetailEty>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        showSkuPickDialog(mResponse.data)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    private inner class ListAdapter : BiscuitBaseListAdapter() {
        /**
         * The count comes straight from goodsDataList, so the list must already be updated before
         * the adapter is notified.
         */
        override fun getDataCount(): Int = goodsDataList.size

        override fun onCreateNormalViewHolder(parent: ViewGroup, viewType: Int): BiscuitBaseViewHolder {
            return ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_f2f_choose_goods, parent, false))
        }
    }

    /**
     * Inner so it can reach the activity's list, cart view and pickPosition.
     */
    inner class ListViewHolder(itemView: View) : BiscuitBaseViewHolder(itemView) {
        private val imgIv = itemView.findViewById<ImageView>(R.id.iv_goods)
        private val nameTv = itemView.findViewById<TextView>(R.id.tv_goods_name)
        private val skuTv = itemView.findViewById<TextView>(R.id.tv_goods_sku)
        private val priceTV = itemView.findViewById<TextView>(R.id.tv_goods_price)
        private val stepper = itemView.findViewById<Stepper>(R.id.stepper)
        private val skuPickBtn = itemView.findViewById<SkuPickButton>(R.id.skuPickBtn)

        init {
            // Set once per holder, and the item is looked up by adapterPosition when the value
            // changes, because holders are recycled across rows.
            stepper.setOnValueChangeListener { newCount ->
                val goods = goodsDataList[adapterPosition]
                shoppingCarView.onDataChange(goods.productId, goods.productName, goods.image, goods.price, goods.skuId, newCount)
                ShoppingCarStateTracker.onGoodsCountChange(goods.productId, newCount)
            }
        }

        override fun onBindViewHolder(position: Int) {
            val item = goodsDataList[position]
            Glide.with(this@ChooseGoodsActivity).load(item.image).apply(
                RequestOptions().optionalTransform(
                    CenterCropRoundCornerTransform(
                        ScreenUtil.dp(6)
                    )
                )
            ).into(imgIv)


            nameTv.text = item.productSeries + item.productName
            skuTv.text = "销量" + item.number
            priceTV.text = item.price
            // The count is looked up in the tracker by productId rather than stored on the item.
            val goodsCount = ShoppingCarStateTracker.getGoodsCountByProductId(item.productId)
            // More than one SKU needs the dialog to choose one; otherwise the inline stepper is
            // used.
            if (item.skus.size > 1) {
                stepper.visibility = View.GONE
                skuPickBtn.visibility = View.VISIBLE
                skuPickBtn.setCount(goodsCount)
                skuPickBtn.setOnClickListener {
                    // Stored before the asynchronous detail request so the dialog callback knows
                    // which row to refresh.
                    pickPosition = position
                    getGoodsDetail(item.productId)
                }
            } else {
                skuPickBtn.visibility = View.GONE
                stepper.visibility = View.VISIBLE
                stepper.setValue(goodsCount)
            }
        }

    }

    /**
     * Categories are applied only when the list is non-empty; failures are ignored.
     */
    private fun getClassify() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(HomeService::class.java).getClassify(),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CategoryEntity>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<CategoryEntity>>) {
                    if (mResponse.code == 200 && mResponse.data != null && mResponse.data.size > 0) {
                        categoryListView.setCategoryData(mResponse.data)
                    }
                }

                override fun onFail(mResult: String?) {

                }
            })
    }

    /**
     * Fills the header's shop name and address; on failure they keep their layout text.
     */
    private fun getShopInfo() {
        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices::class.java).getShopInfo(),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ShopIndexEntity>> {
                override fun onSuccess(mResponse: BaseResponse<ShopIndexEntity>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        shopNameTv.text = mResponse.data.shopName
                        addressTv.text = mResponse.data.shopAdress
                    }
                }

                override fun onFail(mResult: String) {

                }
            })
    }

}
