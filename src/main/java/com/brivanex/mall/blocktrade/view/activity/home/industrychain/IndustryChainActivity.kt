/*
 * Shows an industry chain browser. Categories fetched on start fill a radio grid, and checking one
 * sets the section title and loads the top level of a dropdown tree for that category's id.
 * Expanding a tree item requests its children through the same getTreeNodeList call at level 1,
 * and the reply goes back to that item rather than to the whole tree. Tapping a node opens the
 * upstream/downstream screen with that node. The search button opens the search screen. The goto
 * button opens the manage screen, and an OK result from it reloads the categories.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.TreeNodeEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree.DropdownTreeLayout
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree.IDropdownTreeItemLayout
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

/**
 * 行业产业链
 */
class IndustryChainActivity : AppCompatActivity() {

    private lateinit var radioGroup: GridRadioLayout
    private lateinit var sectionTitleTv: TextView
    private lateinit var treeLayout: DropdownTreeLayout
    private lateinit var buttonContainer: View
    private lateinit var gotoBtn: View
    /**
     * Assigned only when a tree item asks for its children. Level-0 loads never read it, so it can
     * stay uninitialized until the first expand.
     */
    private lateinit var currentItemView: IDropdownTreeItemLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_industry_chain)
        // Views and listeners must exist before the category request is made, because its
        // callbacks write to radioGroup.
        initView()
        getCategoryList()
    }

    private fun initView() {
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btn_search).setOnClickListener {
            startActivity(Intent(this, IndustryChainSearchActivity::class.java))
        }
        radioGroup = findViewById(R.id.radioGroup)
        sectionTitleTv = findViewById(R.id.tv_section_title)
        treeLayout = findViewById(R.id.treeLayout)
        buttonContainer = findViewById(R.id.buttonContainer)
        gotoBtn = findViewById(R.id.btn_goto)
        // Each check reloads the tree from level 0 for the checked category's id and shows the
        // loading state until the reply clears it.
        radioGroup.setOnCheckChangeListener { item ->
            sectionTitleTv.text = item.title
            treeLayout.setLoading(true)
            getTreeNodeList(item.id, 0)
        }
        treeLayout.setOnLoadChildrenListener { itemView, ety ->
            // Set before the request is issued. Each level-1 request keeps the item that was
            // current when it was issued, so every item asked to expand receives its own reply.
            currentItemView = itemView
            getTreeNodeList(ety.id, 1)
        }
        // The clicked node is passed as a Parcelable under the "data" key.
        treeLayout.setOnItemClickListener {
            val intent = Intent(this, IndustryChainUpstreamAndDownstreamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("data", it)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        gotoBtn.setOnClickListener {
            // Request code 1 is the one matched in onActivityResult.
            startActivityForResult(
                Intent(
                    this,
                    IndustryChainManageActivity::class.java
                ), 1
            )
        }
    }

    /**
     * Fetches the category list that fills the radio group. It is called on create and again after
     * the manage screen returns OK.
     */
    private fun getCategoryList() {
        val api = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(
            api.getCategoryList(),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                    // A reply with a non-200 code is treated like onFail and clears the radio
                    // group with null.
                    if (mResponse.code == 200) {
                        // The data is passed as it is, so a 200 reply with null data also clears
                        // the group.
                        radioGroup.setData(mResponse.data)
                    } else {
                        radioGroup.setData(null)
                    }
                }

                override fun onFail(mResult: String) {
                    radioGroup.setData(null)
                }
            }
        )
    }

    /**
     * Level 0 loads the root nodes of a category and replaces the whole tree. Any other level
     * loads a node's children and reports to the item captured here. For example, a level-1 call
     * that gets a 200 reply with null data calls onLoadChildrenFinished(false, null) on that item.
     */
    private fun getTreeNodeList(id: String?, level: Int) {
        val targetItemView = if (level == 0) null else currentItemView
        val requestBody = RequestBodyBuilder.getBuilder().add("id", id).build()
        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(service.getTreeNodeList(requestBody), object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<TreeNodeEty>>> {
            override fun onSuccess(mResponse: BaseResponse<ArrayList<TreeNodeEty>>) {
                if (mResponse.code == 200 && mResponse.data != null) {
                    if (level == 0) {
                        treeLayout.setData(mResponse.data, true)
                    } else {
                        targetItemView?.onLoadChildrenFinished(true, mResponse.data)
                    }
                } else {
                    if (level == 0) {
                        treeLayout.setData(null, false)
                    } else {
                        targetItemView?.onLoadChildrenFinished(false, null)
                    }
                }
                // Loading is cleared on every reply, level-1 ones included.
                treeLayout.setLoading(false)
            }

            override fun onFail(mResult: String) {
                if (level == 0) {
                    treeLayout.setData(null, false)
                } else {
                    targetItemView?.onLoadChildrenFinished(false, null)
                }
                treeLayout.setLoading(false)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the categories as they are.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getCategoryList()
        }
    }
}
