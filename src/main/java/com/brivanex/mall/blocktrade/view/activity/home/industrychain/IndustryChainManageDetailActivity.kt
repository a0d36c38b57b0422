/*
 * Adds or edits one industry-chain node: its name, intro, sort value, parent node and, for
 * top-level items, an icon. onCreate wires the views from the intent extras and then loads the
 * whole manage tree into selectTreeData, which later fills the parent-picker dialog. In edit mode
 * getDetail fills the fields from the server before save can send them back. The icon is uploaded
 * on its own, and only the returned URL is kept in iconUrl. The listeners and save share state
 * through the class fields parentId, sort and iconUrl, so whatever a listener last wrote is what
 * save sends.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.bumptech.glide.Glide
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.constant.CommonConstants
import com.brivanex.mall.blocktrade.mvp.model.industrychain.SelectTreeNodeEty
import com.brivanex.mall.blocktrade.mvp.model.login.AuthImgEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter.IResponseListener
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter.createApi
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter.createLoginApi
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter.request
import com.brivanex.mall.blocktrade.mvp.presenter.service.FileService
import com.brivanex.mall.blocktrade.mvp.presenter.service.IndustryChainService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.myutils.PermissionInterceptor
import com.brivanex.mall.blocktrade.view.selectpicture.PictureUtils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitButton
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.ProgressDialogUtil
import com.dratetra.mall.common.utils.Utils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class IndustryChainManageDetailActivity:AppCompatActivity() {

    /**
     * Filled by getTree and handed to the picker view when the dialog is first built.
     */
    private val selectTreeData = mutableListOf<SelectTreeNodeEty>()
    private var dialog: BiscuitBottomDialog? = null

    /**
     * Stays empty in add mode and is set only for an edit; save sends it in both cases.
     */
    private var id = ""
    /**
     * Set only by a successful getDetail; save checks isInitialized on it to know that edit-mode
     * values have arrived.
     */
    private lateinit var data: SelectTreeNodeEty
    private var title = ""
    private var intro = ""
    private var parentId = ""
    /**
     * Written by the stepper listener and by getDetail, and read only by save.
     */
    private var sort = 0
    /**
     * Stays empty unless an upload succeeds or getDetail loads a stored URL.
     */
    private var iconUrl = ""

    private lateinit var nameEt : EditText
    private lateinit var parentNameTv : TextView
    private lateinit var summaryEt : EditText
    private lateinit var stepper: BiscuitStepper
    private lateinit var iconIv: ImageView
    private lateinit var saveBtn: BiscuitButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, false)
        setContentView(R.layout.activity_industry_chain_manage_detail)
        initView()
        getTree()
    }

    private fun initView() {

        // A type of 0 shows the icon row and hides the parent row, and every other value does the
        // reverse.
        val type = intent.getIntExtra("type", 0)
        val action = intent.getStringExtra("action")
        // This local shadows the data field: in add mode it is the future parent node, and in edit
        // mode only its id is used.
        val data = intent.getParcelableExtra<SelectTreeNodeEty>("data")

        nameEt = findViewById(R.id.et_name)
        parentNameTv = findViewById(R.id.tv_parent_name)
        summaryEt = findViewById(R.id.et_summary)
        stepper = findViewById(R.id.stepper)
        iconIv = findViewById(R.id.iv_add_picture)
        saveBtn = findViewById(R.id.btn_save)
        val summaryTv = findViewById<TextView>(R.id.tv_summary_letter_count)

        val toolbar = findViewById<BiscuitToolbar>(R.id.toolbar)
        toolbar.setTitleText(if (action == "add") "添加产业" else "编辑产业")
        toolbar.setOnLeftViewClickListener {
            finish()
        }

        findViewById<View>(R.id.parentRowLayout).visibility= if (type == 0) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_icon_label).visibility= if (type == 0) View.VISIBLE else View.GONE
        iconIv.visibility= if (type == 0) View.VISIBLE else View.GONE

        iconIv.setOnClickListener {
            // The picker opens only if every requested permission is granted; otherwise the tap
            // does nothing.
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(PermissionInterceptor())
                .request { _, allGranted ->
                    if (!allGranted) return@request
                    val selectList = ArrayList<LocalMedia>()
                    PictureUtils.create(
                        this, SelectMimeType.ofImage(), selectList, 1, 1, true,
                        object : PictureUtils.OnPictureSelectorResultListener {
                            override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                                Log.e("TAG", "------getPath----------" + result[0].getPath())
                                Log.e(
                                    "TAG",
                                    "------getCutPath----------" + result[0].getCutPath()
                                )
                                Log.e(
                                    "TAG",
                                    "------getCompressPath----------" + result[0].getCompressPath()
                                )
                                // Only the first selected item is used, through its availablePath.
                                val file = File(result[0].availablePath)
                                // upload shortly after the picker has closed
                                Handler().postDelayed({
                                    uploadImg(file)
                                }, 800)
                            }
                        })
                }
        }

        stepper.setOnValueChangeListener(object: BiscuitStepper.OnValueChangeListener{
            override fun onValueChange(value: Float) {
                // The float is truncated toward zero, so a stepper value of 3.7 is stored as 3.
                sort = value.toInt()
            }

        })
        summaryEt.doAfterTextChanged {
            // The counter shows, for example, "12/1000" after twelve characters; this code only
            // displays the limit and never enforces it.
            summaryTv.text = "${if (!it.isNullOrEmpty()) it.length else 0}/1000"
        }
        parentNameTv.setOnClickListener {
            showDialog()
        }
        saveBtn.setLoadingColors(Color.WHITE, Color.WHITE, Color.WHITE)
        saveBtn.setOnClickListener {
            save()
        }

        // In add mode the passed node becomes the parent, so adding under a node whose id is "5"
        // saves with parentId "5".
        if (action == "add" && data != null){
            parentId = data.id
            parentNameTv.text = data.title
        }

        // In edit mode only the id is taken from the extra; the fields themselves come from
        // getDetail.
        if (action == "edit" && data != null){
            id = data.id
            getDetail()
        }
    }

    private fun showDialog(){
        // The dialog is built once and reused on later taps, so the tree list is handed to the
        // picker view only at that first build.
        if (dialog == null){
            dialog = BiscuitBottomDialog(this)
            // The decor view is passed as the parent only to resolve layout params; the view is
            // not attached to it.
            val selectTree = layoutInflater.inflate(R.layout.dialog_industry_chain_manage_upstream_downstream,
                dialog?.window?.decorView as ViewGroup,false
            )
            val selectTreeView: SelectTreeView = selectTree.findViewById(R.id.selectTreeView)
            // Picking a node sets both the parentId that save will send and the visible label,
            // then closes the dialog.
            selectTreeView.setOnItemClickListener {
                parentId = it.id
                parentNameTv.text = it.title
                dialog?.dismiss()
            }
            selectTreeView.setDataList(selectTreeData)
            // The confirm button is hidden because a single tap on an item already makes the
            // choice.
            selectTree.findViewById<View>(R.id.btn_confirm).visibility = View.GONE
            // The sheet height is 70% of the screen, so on a 2000 px screen it is 1400 px.
            dialog?.setContentView(selectTree, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenHeight() * 0.7).toInt()))
        }
        dialog?.show()
    }

    private fun getDetail(){
        val body = RequestBodyBuilder.getBuilder()
            .add("id", id)
            .build()
        val mModel = createLoginApi(IndustryChainService::class.java)
        request(mModel.getDetail(body), object :
            IResponseListener<BaseResponse<SelectTreeNodeEty>> {
            override fun onSuccess(mResponse: BaseResponse<SelectTreeNodeEty>) {
                // Fields are filled only on code 200 with non-null data; any other reply, and any
                // failure, leaves the form unchanged without a message.
                if (mResponse.code == 200 && mResponse.data != null){
                    // This assignment is what lets save get past its loading check.
                    data = mResponse.data
                    title = data.title
                    intro = data.intro
                    iconUrl = data.iconUrl
                    parentId = data.parentId
                    sort = data.sort

                    nameEt.setText(data.title)
                    parentNameTv.text = data.parentTitle
                    summaryEt.setText(data.intro)
                    stepper.setValue(data.sort)
                    Glide.with(this@IndustryChainManageDetailActivity).load(data.iconUrl).into(iconIv)
                }
            }

            override fun onFail(mResult: String) {}
        })
    }

    private fun getTree(){
        val mModel = createLoginApi(IndustryChainService::class.java)
        request(mModel.getManageTree(), object :
            IResponseListener<BaseResponse<ArrayList<SelectTreeNodeEty>>> {
            override fun onSuccess(mResponse: BaseResponse<ArrayList<SelectTreeNodeEty>>) {
                // addAll appends, so the list holds the tree once only because getTree runs once,
                // from onCreate.
                if (mResponse.code == 200 && mResponse.data.size > 0){
                    selectTreeData.addAll(mResponse.data)
                }
            }

            override fun onFail(mResult: String) {
            }

        })
    }

    /**
     * Reads the two text fields into title and intro, checks them, then posts every field and
     * finishes the activity on success.
     */
    private fun save(){
        title = nameEt.text.toString()
        intro = summaryEt.text.toString()

        // Only an empty name is rejected; a name made only of spaces still passes isEmpty.
        if (title.isEmpty()){
            showToast("请输入产业名称")
            return
        }

        // In edit mode the stored values must be loaded before saving.
        if (id.isNotEmpty() && !this::data.isInitialized){
            showToast("数据加载中，请稍后重试")
            // The detail load is started again so that a later tap on save can go through.
            getDetail()
            return
        }

        // The button stays in its loading state until one of the two callbacks restores it.
        saveBtn.setText("保存中")
        saveBtn.setLoading(true)
        // In add mode id is sent as an empty string, and isUse is always sent as "true".
        val body = RequestBodyBuilder.getBuilder()
            .add("id", id)
            .add("title", title)
            .add("iconUrl", iconUrl)
            .add("intro", intro)
            .add("parentId", parentId)
            .add("sort", sort)
            .add("isUse", "true")
            .build()
        val mModel = createLoginApi(IndustryChainService::class.java)
        request(mModel.save(body), object : IResponseListener<BaseResponse<Any>>{
            override fun onSuccess(mResponse: BaseResponse<Any>) {
                if (mResponse.code == 200){
                    showToast("保存成功")
                    // The starting activity receives RESULT_OK only after a save with code 200.
                    setResult(RESULT_OK)
                    finish()
                }else{
                    // On a non-200 reply the activity stays open with the entered values, so the
                    // user can retry.
                    showToast(mResponse.message)
                }
                saveBtn.setText("保存")
                saveBtn.setLoading(false)
            }

            override fun onFail(mResult: String) {
                saveBtn.setText("保存")
                saveBtn.setLoading(false)
                showToast(mResult)
            }
        })
    }
    /**
     * Sends the chosen image as a multipart form with a file part and a filePath part; the
     * progress dialog is closed on both the success and the failure path.
     */
    internal fun uploadImg(file: File) {
        ProgressDialogUtil.showProgressDialog(this, "上传中。。。")
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("*"), file)
        builder.addFormDataPart("file", file.name, body)
        builder.addFormDataPart("filePath", CommonConstants.filePath[4])
        request( createApi(FileService::class.java).postFileUpload(builder.build()),
            object : IResponseListener<BaseResponse<AuthImgEntity>> {
                override fun onSuccess(data: BaseResponse<AuthImgEntity>) {
                    ProgressDialogUtil.dismissProgressDialog()
                    if (data.code == 200 && data.data != null) {
                        // The new URL only updates the preview and the iconUrl field; it reaches
                        // the server only on the next save.
                        iconUrl = data.data.url

                        Glide.with(this@IndustryChainManageDetailActivity).load(iconUrl).into(iconIv)
                    } else {
                        // On a rejected upload iconUrl keeps its previous value, so save still
                        // sends the old icon.
                        showToast(data.message)
                    }

                }

                override fun onFail(res: String) {
                    ProgressDialogUtil.dismissProgressDialog()
                    showToast(res)
                }
            })
    }
}
