/*
 * Shows a paged, filterable list of the user's released goods and lets each row be put on or off
 * the shelf, edited or deleted. onViewCreated connects the list view's refresh and filter
 * callbacks and the adapter's load-more callback to getData. getData posts the filter fields plus
 * the page number to the product service and fills dataList, which the adapter and ViewHolder read
 * directly. refreshAction decides whether a reply replaces or extends dataList, and filterVersion
 * lets only replies from the newest refresh be applied. After a 200 reply, the shelve and delete
 * calls call setRefreshing(true) on the list view; setShelveState only stores a field, which takes
 * effect on the next getData.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.PagingListWrapper
import com.brivanex.mall.blocktrade.mvp.model.f2f.GoodsEty
import com.brivanex.mall.blocktrade.mvp.model.goods.CategoryEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices
import com.brivanex.mall.blocktrade.mvp.presenter.service.HomeService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseListAdapter
import com.lorbebex.biscuit.widget.recyclerview.BiscuitBaseViewHolder
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform
import okhttp3.RequestBody

class ReleaseGoodsListFragment : Fragment() {
    /**
     * Read when a reply arrives rather than when the request is sent: 0 makes the reply replace
     * dataList, and 1 makes it append.
     */
    private var refreshAction = 0 // 0.下拉刷新 1.加载更多
    /**
     * Raised only by the pull-to-refresh listener. Each getData call captures it and drops a
     * success reply whose captured value no longer matches, so a request sent at 3 is ignored once
     * a refresh moves it to 4. Load-more requests capture the current value without raising it.
     */
    private var filterVersion = 0
    /**
     * Lets refresh() skip callers that arrive before onViewCreated has assigned the lateinit
     * categoryListView, which would otherwise throw.
     */
    private var viewInitialized = false

    lateinit var categoryListView: CategoryFilterGoodsListView2

    //请求参数
    private var page: Int = 1
    /**
     * Sent with page on every request. page starts at 1, is reset to 1 on refresh and grows by one
     * after each applied reply.
     */
    private val pageSize: Int = 20
    /**
     * All filter fields are sent as they are on every getData call. classifyId and sortBy come
     * from the filter listener and shelveState from setShelveState; search and stock are never
     * changed in this class.
     */
    private var classifyId: String = ""
    private var search: String = ""
    private var shelveState: String = ""
    private var sortBy: String = ""
    private var stock: String = ""

    /**
     * Backing list for the adapter: getDataCount and onBindViewHolder index into it by position.
     */
    private val dataList = ArrayList<GoodsEty>()
    private lateinit var adapter: ListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_f2f_release_goods_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoryListView = view.findViewById(R.id.categoryListView)
        // Resets paging and raises filterVersion before loading, so replies to earlier requests
        // are discarded.
        categoryListView.setOnRefreshListener {
            refreshAction = 0
            page = 1
            filterVersion++
            getData()
        }
        // The lambda parameters shadow the fields, so this. is needed. Both values are stored
        // before setRefreshing(true) is called.
        categoryListView.setOnFilterChangeListener { classifyId, sortBy ->
            this.classifyId = classifyId
            this.sortBy = sortBy
            categoryListView.setRefreshing(true)
        }

        adapter = ListAdapter()
        // Starts enabled; getData turns it off once dataList holds total items.
        adapter.setEnableLoadMore(true)
        adapter.setOnLoadMoreListener(object : BiscuitBaseListAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Leaves page as the last applied reply set it, so the following page is requested
                // and appended.
                refreshAction = 1
                getData()
            }
        })
        categoryListView.setAdapter(adapter)

        // Set only after categoryListView and the adapter are assigned.
        viewInitialized = true

        // Only the categories are requested here; the goods list is not.
        getClassify()
    }

    fun setShelveState(shelveState: String) {
        this.shelveState = shelveState
    }

    fun refresh() {
        if (viewInitialized) {
            categoryListView.setRefreshing(true)
        }
    }

    //获取分类列表
    private fun getClassify() {
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(HomeService::class.java)!!.getClassify(),
            object :
                RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<CategoryEntity>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<CategoryEntity>>) {
                    // setCategoryData is called only for code 200 with a non-empty list; failures
                    // are ignored.
                    if (mResponse.code == 200) {
                        if (mResponse.data != null && mResponse.data.size > 0) {
                            val list = mResponse.data
                            // A synthetic entry named 全部 with no children is inserted at index 0,
                            // ahead of the server's categories.
                            val entity = CategoryEntity()
                            entity.id = ""
                            entity.categoryName = "全部"
                            entity.childs = ArrayList()
                            list.add(0, entity)
                            categoryListView.setCategoryData(list)
                        }
                    }
                }

                override fun onFail(mResult: String) {
                }
            })
    }

    //商品列表
    private fun getData() {
        val version = filterVersion
        val body: RequestBody =
            RequestBodyBuilder.getBuilder().add("page", page).add("pageSize", pageSize)
                .add("classifyId", classifyId).add("search", search)
                .add("shelveState", shelveState).add("sortBy", sortBy).add("stock", stock).build()
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java)!!.productGetAll(body),
            object :
                RetrofitPresenter.IResponseListener<BaseResponse<PagingListWrapper<GoodsEty>>> {
                override fun onSuccess(mResponse: BaseResponse<PagingListWrapper<GoodsEty>>) {
                    // Stale or non-200 replies skip the data update but still fall through to stop
                    // the indicators below.
                    if (version == filterVersion && mResponse.code == 200) {
                        if (mResponse.data != null) {
                            val list: List<GoodsEty> = mResponse.data.list
                            val total = mResponse.data.total

                            // dataList is cleared only when the reply arrives, so old rows stay
                            // visible while loading.
                            if (refreshAction == 0) {
                                dataList.clear()
                            }

                            // Example with total 45. The first page brings 20 items, page becomes
                            // 2, and 20<45 keeps load-more on. The next brings 40 and page becomes
                            // 3. Then 45 arrive, and 45<45 turns load-more off.
                            page++
                            dataList.addAll(list)
                            adapter.setEnableLoadMore(dataList.size < total)
                        }
                    }

                    // Runs for every success reply, stale or not, as onFail does too, so both
                    // indicators are cleared after any reply.
                    adapter.onCompleteLoadMore()
                    categoryListView.setRefreshing(false)
                }

                override fun onFail(mResult: String) {
                    adapter.onCompleteLoadMore()
                    categoryListView.setRefreshing(false)
                }
            })
    }

    //上架/下架
    internal fun update(data: GoodsEty) {
        // Sends the opposite of the current state: 0 becomes 1, and any other value becomes 0.
        val body: RequestBody = RequestBodyBuilder.getBuilder().add(
            "productId",
            data.productId
        ).add("shelveState", if (data.shelveState == 0) 1 else 0).build()

        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices::class.java)!!
            .productStart(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    if (mResponse.code == 200) {
                        // data still holds the state from before the request, so an item at 0
                        // reports 上架成功.
                        showToast(if (data.shelveState == 0) "上架成功" else "下架成功")
                        categoryListView.setRefreshing(true)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    //商品删除
    internal fun f2fProductDelete(data: GoodsEty) {
        val body: RequestBody = RequestBodyBuilder.getBuilder().add(
            "productId",
            data.productId
        ).build()

        RetrofitPresenter.request(RetrofitPresenter.createApi(F2FServices::class.java)!!
            .f2fProductDelete(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    // The list reloads only on 200, but the server's message is shown whatever the
                    // code.
                    if (mResponse.code == 200) {
                        categoryListView.setRefreshing(true)
                    }

                    showToast(mResponse.message)
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    /**
     * Reads the fragment's dataList directly instead of holding its own copy.
     */
    private inner class ListAdapter : BiscuitBaseListAdapter() {

        override fun getDataCount(): Int = dataList.size

        override fun onCreateNormalViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BiscuitBaseViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_f2f_release_goods, parent, false)
            )
        }
    }

    /**
     * Inner class, so it reads dataList and calls update and f2fProductDelete on the fragment.
     */
    internal inner class ViewHolder(itemView: View) : BiscuitBaseViewHolder(itemView) {

        private val imgIv: ImageView = itemView.findViewById(R.id.iv_goods)
        private val nameTv: TextView = itemView.findViewById(R.id.tv_goods_name)
        private val skuTv: TextView = itemView.findViewById(R.id.tv_goods_sku)
        private val priceTv: TextView = itemView.findViewById(R.id.tv_goods_price)
        private val submitBtn: BiscuitTextView = itemView.findViewById(R.id.btn_submit)
        private val editBtn: BiscuitTextView = itemView.findViewById(R.id.btn_edit)
        private val btn_setting_specs: BiscuitTextView =
            itemView.findViewById(R.id.btn_setting_specs)

        private val btn_del: BiscuitTextView = itemView.findViewById(R.id.btn_del)

        /**
         * Replaces the inflated layout params so each row fills the parent's width, with 15dp side
         * margins and 5dp top and bottom margins.
         */
        init {
            // 设置Item为屏幕宽
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                ScreenUtil.dp(15),
                ScreenUtil.dp(5),
                ScreenUtil.dp(15),
                ScreenUtil.dp(5)
            )
            itemView.layoutParams = params
        }

        /**
         * Listeners are set again on each bind so they capture the item now at this position.
         */
        override fun onBindViewHolder(position: Int) {
            val data = dataList[position]

            // Glide is tied to the fragment's lifecycle; the image is center-cropped with 6dp
            // rounded corners.
            Glide.with(this@ReleaseGoodsListFragment).load(data.image).apply(RequestOptions().apply {
                optionalTransform(CenterCropRoundCornerTransform(ScreenUtil.dp(6)))
            }).into(imgIv)
            nameTv.text = data.productSeries + data.productName
            skuTv.text = "销量" + data.number
            priceTv.text = data.price
            // The label comes from shelveState, 0 giving 上架 and anything else 下架. The confirm
            // dialog reuses this text.
            submitBtn.text = if (data.shelveState == 0) "上架" else "下架"

            submitBtn.setOnClickListener {
                BiscuitAlertDialog(requireContext()).setMessage("确定要${submitBtn.text}此商品吗？")
                    .setNegativeButton("取消").setPositiveButton("确定") {
                        // The toggle runs only after 确定; 取消 just closes the dialog.
                        update(data)
                    }.create().show()
            }

            editBtn.setOnClickListener {
                var bundle = Bundle()
                bundle.putParcelable("data", data)

                val intent = Intent()
                intent.setClass(requireContext(), ReleaseGoodsActivity::class.java)
                intent.putExtras(bundle)
                // Launched from the host activity, so request code 1 is delivered to the
                // activity's onActivityResult.
                requireActivity().startActivityForResult(intent, 1)
            }

            btn_del.setOnClickListener {
                // The dialog message is built from the delete button's own label.
                BiscuitAlertDialog(requireContext()).setMessage("确定要${btn_del.text}此商品吗？")
                    .setNegativeButton("取消").setPositiveButton("确定") {
                        f2fProductDelete(data)
                    }.create().show()
            }

            btn_setting_specs.setOnClickListener {

            }
        }
    }
}
