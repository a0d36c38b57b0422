/*
 * Manages an industry-chain tree screen. The screen first asks the server which portal modules the
 * current buyer may use. Only when a specific module id is in that list does it show the search
 * menu, hide the empty view and load the tree into DropdownTreeLayout. Tapping a node's more
 * button opens a reused bottom sheet that can add, edit, delete or configure that node. Each
 * screen started for a result uses request code 1, so any RESULT_OK return reloads the tree and
 * passes RESULT_OK on to this activity's own caller.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.brivanex.mall.blocktrade.mvp.model.mine.UserPortalModuleEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.activity.home.industrychain.dropdowntree2.DropdownTreeLayout
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.dialog.BiscuitAlertDialog
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils

/**
 * The lateinit views are assigned in initView, which onCreate calls before any network request, so
 * the response callbacks can touch them.
 */
class IndustryChainManageActivity : AppCompatActivity() {

    private lateinit var toolbar: BiscuitToolbar
    private lateinit var emptyView: View
    private lateinit var treeLayout: DropdownTreeLayout

    /**
     * Built on the first showDialog call and then reused; dialogContentView is the inflated sheet
     * inside it.
     */
    private var bottomDialog: BiscuitBottomDialog? = null
    private var dialogContentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar styling is applied before the layout is set.
        Utils.setStatusBar(this, true, false)
        setContentView(R.layout.activity_industry_chain_manage)

        initView()

        // The tree is not loaded here; getPermissionData loads it only after the permission check
        // succeeds.
        getPermissionData()
    }

    private fun initView() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setOnLeftViewClickListener { 
            finish()
        }

        emptyView = findViewById(R.id.emptyView)

        treeLayout = findViewById(R.id.treeLayout)
        treeLayout.setOnMoreClickListener { data, level ->
            showDialog(data, level)
        }

        findViewById<View>(R.id.btn_add).setOnClickListener { 
            // The top-level add button sends type 0 and no parent node, unlike the sheet's add,
            // which sends type 1 and the tapped node.
            goDetailPage(0, "add", null)
        }
    }

    /**
     * Receives the tapped node and its tree level from DropdownTreeLayout's more-click callback.
     */
    private fun showDialog(data: SelectTreeNodeEty, level: Int) {
        if(bottomDialog == null) {
            bottomDialog = BiscuitBottomDialog(this)
            // The decor view is passed as the inflate parent only so the sheet's root layout
            // params resolve; with attachToRoot false it is not added there.
            val decorView = bottomDialog?.window?.decorView as ViewGroup
            dialogContentView = layoutInflater.inflate(R.layout.dialog_industry_chain_manage, decorView, false)
            bottomDialog!!.setContentView(dialogContentView!!)
        }

        //添加产业
        dialogContentView!!.findViewById<View>(R.id.btn_add).setOnClickListener { 
            // Adding from a node always sends type 1, whatever the node's own level.
            goDetailPage(1, "add", data)
            bottomDialog!!.dismiss()
        }

        //编辑产业
        dialogContentView!!.findViewById<View>(R.id.btn_edit).setOnClickListener { 
            // Editing passes the node's real level as the type.
            goDetailPage(level, "edit", data)
            bottomDialog!!.dismiss()
        }

        //删除产业
        dialogContentView!!.findViewById<View>(R.id.btn_del).setOnClickListener { 
            // The sheet closes before the confirmation appears; cancelling the confirmation does
            // nothing else.
            bottomDialog!!.dismiss()

            BiscuitAlertDialog(this)
                .setTitle("提示")
                .setMessage("是否要删除该条产业?")
                .setNegativeButton("取消")
                .setPositiveButton("确定"){
                    deleteItem(data)
                }
                .create()
                .show()
        }

        //上下游设置
        dialogContentView!!.findViewById<View>(R.id.btn_setting).setOnClickListener {
            val intent = Intent(this@IndustryChainManageActivity, IndustryChainManageUpstreamAndDownstreamActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            intent.putExtras(bundle)
            // Started without a result, so returning from this screen does not reload the tree.
            startActivity(intent)

            bottomDialog!!.dismiss()
        }

        bottomDialog!!.show()
    }

    /**
     * 进入操作页面
     */
    private fun goDetailPage(type: Int, action: String, data: SelectTreeNodeEty?){
        val intent = Intent(this, IndustryChainManageDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putString("action", action)  //add添加、edit编辑
        bundle.putParcelable("data", data)
        intent.putExtras(bundle)
        // Request code 1 routes the result to onActivityResult, which reloads the tree on
        // RESULT_OK.
        startActivityForResult(intent, 1)
    }

    private fun getTree(){
        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(IndustryChainService::class.java).getManageTree(),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<SelectTreeNodeEty>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<SelectTreeNodeEty>>) {
                    // Any other code is ignored, as is onFail below.
                    if (mResponse.code == 200) {
                        // A failed call leaves the tree as it was.
                        if (mResponse.data != null){
                            treeLayout.setData(mResponse.data)
                        }
                    }
                }

                override fun onFail(mResult: String) {
                }
            })
    }

    internal fun deleteItem(data: SelectTreeNodeEty){
        // The server deletes by the node id alone.
        val body = RequestBodyBuilder.getBuilder().add("id", data.id).build()

        val service = RetrofitPresenter.createLoginApi(IndustryChainService::class.java)
        RetrofitPresenter.request(
            service.delete(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    if (mResponse.code == 200) {
                        showToast("删除成功")
                        // After a successful delete the whole tree is fetched again rather than
                        // removing the node locally.
                        getTree()
                    }else{
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    /**
     * 获取用户模块权限，有权限时显示搜索并加载产业树
     */
    private fun getPermissionData(){
        // Type "2" together with the stored buyer id selects which module list the server returns.
        val body = RequestBodyBuilder.getBuilder()
            .add("buyerUserId", BaseApp.getInstance().buyerUserId)
            .add("type", "2")
            .build()

        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(MineService::class.java).getUserPortalModuleList(body),
            object : RetrofitPresenter.IResponseListener<BaseResponse<List<UserPortalModuleEty>>> {
                override fun onSuccess(mResponse: BaseResponse<List<UserPortalModuleEty>>) {
                    if (mResponse.code == 200) {
                        if (mResponse.data != null) {
                            // The loop does not stop at a match, so every entry with the matching
                            // id repeats the menu setup and starts another tree load. With no
                            // match, the empty view stays visible and no search menu is added.
                            var i = 0
                            val size = mResponse.data!!.size
                            while(i < size){
                                if(mResponse.data!![i].id == "978fe15469084e1d8e679cbe6a95679e"){
                                    //右按钮
                                    toolbar.setMenus(listOf(BiscuitToolbar.Menu(1, "", icon = R.mipmap.ic_search)))
                                    // The search screen shares request code 1, so a RESULT_OK from
                                    // it also refreshes the tree.
                                    toolbar.setOnMenuClickListener { _, _ ->
                                        startActivityForResult(Intent(this@IndustryChainManageActivity, IndustryChainManageSearchActivity::class.java), 1)
                                    }

                                    emptyView.visibility = View.GONE

                                    getTree()
                                }
                                i++
                            }
                        }
                    }
                }

                override fun onFail(mResult: String) {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the tree unchanged.
        if(requestCode == 1 && resultCode == RESULT_OK){
            getTree()

            // Forwards the change so that whatever started this screen can refresh too.
            setResult(RESULT_OK)
        }
    }
}
