/*
 * Shows one industry-chain tree node. The node comes from the "data" extra, and two requests keyed
 * by its id then fill the upstream/downstream map view and the enterprise list container. initView
 * must run before getMap and getEnterpriseList because both read treeNode. Clicking a map node
 * opens this same screen for that node, and clicking an enterprise row opens the enterprise detail
 * screen. Failed requests leave the views empty.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.credit.ListWrapper
import com.brivanex.mall.blocktrade.mvp.model.industrychain.EnterpriseEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.IndustryChainDetailEty
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

class IndustryChainUpstreamAndDownstreamActivity : AppCompatActivity() {
    private lateinit var treeNode: TreeNodeEty
    private lateinit var mapView: UpstreamAndDownstreamIndustryMapView
    private lateinit var listContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_industry_chain_upstream_and_downstream)

        initView()
        getMap()
        getEnterpriseList()
    }

    private fun initView() {
        // The "data" extra must hold a parcelable TreeNodeEty. If it is missing, the !! throws and
        // onCreate fails. This assignment has to happen before either request is built.
        treeNode = intent.getParcelableExtra("data")!!

        val toolbar = findViewById<BiscuitToolbar>(R.id.toolbar)
        toolbar.setTitleText(treeNode.title)
        toolbar.setOnLeftViewClickListener {
            finish()
        }
        // There is a single search menu with id 1 and empty text. The click handler ignores both
        // arguments, so any menu click opens search.
        toolbar.setMenus(listOf(BiscuitToolbar.Menu(1, "", icon = R.mipmap.ic_search)))
        toolbar.setOnMenuClickListener { _, _ ->
            startActivity(Intent(this, IndustryChainSearchActivity::class.java))
        }

        mapView = findViewById(R.id.mapView)
        // Clicking a node of the map opens the same screen for that node
        mapView.setOnItemClickListener {
            // Each click starts a new instance on top of this one, so Back walks back through the
            // nodes already visited. The clicked item is forwarded as the parcelable "data" extra,
            // which initView reads.
            val intent = Intent(this, IndustryChainUpstreamAndDownstreamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("data", it)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        listContainer = findViewById(R.id.listContainer)
    }

    private fun createListItemView(data: EnterpriseEty): View {
        // The row is inflated against listContainer so it gets its layout params, but it is not
        // attached here. The caller adds it.
        val rootView = layoutInflater.inflate(R.layout.item_industry_chain_company, listContainer, false)

        val nameTv = rootView.findViewById<TextView>(R.id.tv_value_1)
        nameTv.text = data.enterpriseName

        val operatorTv = rootView.findViewById<TextView>(R.id.tv_value_2)
        operatorTv.text = data.enterpriseOperator

        val codeTv = rootView.findViewById<TextView>(R.id.tv_value_3)
        codeTv.text = data.enterpriseCode

        rootView.setOnClickListener {
            val intent = Intent(this, IndustryChainEnterpriseDetailActivity::class.java)
            val bundle = Bundle()
            // The enterprise goes in as a Serializable, while the tree node is passed as a
            // Parcelable under the same key.
            bundle.putSerializable("data", data)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        return rootView
    }

    private fun getMap() {
        val body = RequestBodyBuilder.getBuilder()
            .add("id", treeNode.id)
            .build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(service.getMap(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<IndustryChainDetailEty>> {

                override fun onSuccess(mResponse: BaseResponse<IndustryChainDetailEty>) {
                    if (mResponse.code == 200) {
                        val data = mResponse.data
                        // The map's name is replaced with this node's title, so the map label
                        // matches the toolbar title. Responses with any code other than 200 leave
                        // the map unset.
                        data.name = treeNode.title
                        mapView.setData(data)
                    }
                }

                override fun onFail(mResult: String) {
                }
            })
    }

    private fun getEnterpriseList() {
        // This asks for page 1 with limit 999, meant as one page holding every enterprise. No
        // later page is ever requested.
        val body = RequestBodyBuilder.getBuilder()
            .add("id", treeNode.id)
            .add("page", 1)
            .add("limit", 999)
            .build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(service.getEnterpriseList(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ListWrapper<EnterpriseEty>>> {

                override fun onSuccess(mResponse: BaseResponse<ListWrapper<EnterpriseEty>>) {
                    if (mResponse.code == 200) {
                        // Null data or an empty list adds no rows. Rows are appended in response
                        // order, and the container is never cleared, so this should run only once
                        // per screen.
                        if (mResponse.data != null && mResponse.data.list.isNotEmpty()) {
                            mResponse.data.list.forEach {
                                listContainer.addView(createListItemView(it))
                            }
                        }
                    }
                }

                override fun onFail(mResult: String) {
                }
            })
    }
}
