/*
 * A bottom-sheet dialog where the buyer picks a quantity for each SKU of one goods item, sees a
 * running count and price total, and then either adds the picks to the purchase list or moves on
 * to purchase confirmation. Callers must call setData and setDataExtra before show. Otherwise show
 * returns without displaying, and initView and loadData skip their work. Each SKU row's stepper
 * writes its value into that SKU's allTotal and calls onValueChange, so the entity itself holds
 * the selection. The buttons pass through postEnterpriseConfirm, which routes to postAddBatchCart,
 * to GoodsBuyDetailsActivity or to IdentityAuthResultActivity.
 */
package com.brivanex.mall.blocktrade.view.mydialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.constant.CommonConstants
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsEntity
import com.brivanex.mall.blocktrade.mvp.model.home.GoodsDetailsMoreEntity
import com.brivanex.mall.blocktrade.mvp.model.mine.EntterPriseInfoEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.CartService
import com.brivanex.mall.blocktrade.mvp.presenter.service.MineService
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.mvp.request.CartsRequest
import com.brivanex.mall.blocktrade.myutils.DescartesUtil
import com.brivanex.mall.blocktrade.view.activity.goods.GoodsBuyDetailsActivity
import com.brivanex.mall.blocktrade.view.activity.identity.IdentityAuthResultActivity
import com.brivanex.mall.blocktrade.view.myview.RelativeSizeTextView
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.stepper.BiscuitStepper
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.ImgUtils
import com.dratetra.mall.common.utils.IntentUtil
import com.dratetra.mall.common.utils.ProgressDialogUtil
import com.dratetra.mall.common.utils.ToastUtils

import de.greenrobot.event.EventBus

import java.io.Serializable
import java.math.BigDecimal

class ChoicePatternDialogKt : BaseBottomSheetDialog() {
    private lateinit var goodsPictureIv: ImageView
    private lateinit var selectedTotalCountTv: TextView
    private lateinit var selectedTotalMoneyTv: TextView
    private lateinit var listContainer: LinearLayout
    private var buttonGroup1: View? = null
    private var buttonGroup2: View? = null

    /**
     * The goods entity shared by the stepper listeners, the totals, check and the close button.
     * Each skuList item's allTotal is the quantity currently chosen for it.
     */
    internal lateinit var data: GoodsDetailsEntity
    /**
     * Copied into data.addressInfo just before the entity is handed to GoodsBuyDetailsActivity.
     */
    internal var addressInfo: AddressListEntity.ListDTO? = null
    private lateinit var dataExtra: GoodsDetailsMoreEntity
    private var type = 1//显示加入采购单和确认采购 1 显示加入采购单 2 显示确认采购
    /**
     * One stepper per SKU row, in skuList order, rebuilt by initList. It is kept so that closing
     * the dialog or a successful cart add can reset every row to 0.
     */
    private val steppers: MutableList<BiscuitStepper> = ArrayList()
    private var action=1//点击(加入采购单，确认采购)button，执行的动作 1：确认采购 2：加入采购单


    override fun initView(view: View) {
        goodsPictureIv = view.findViewById(R.id.iv_details_select_image)
        selectedTotalCountTv = view.findViewById(R.id.tv_details_select_num)
        selectedTotalMoneyTv = view.findViewById(R.id.tv_details_select_money)
        listContainer = view.findViewById(R.id.listContainer)
        buttonGroup1 = view.findViewById(R.id.buttonGroup1)
        buttonGroup2 = view.findViewById(R.id.buttonGroup2)
        // show stores type after calling super.show, and the fragment transaction commits later,
        // so the views are normally created afterwards and read the new value here.
        buttonGroup1!!.visibility = if (type == 1) View.VISIBLE else View.GONE
        buttonGroup2!!.visibility = if (type == 2) View.VISIBLE else View.GONE
        // Rows and image are built only when both entities are set, matching the guard in show.
        if (::data.isInitialized&&::dataExtra.isInitialized) {
            ImgUtils.setImageGildeNoCrop(activity, goodsPictureIv, data.image, R.mipmap.ic_home_item)
            initList()
        }
    }

    override fun loadData(arguments: Bundle?) {
        if(!::data.isInitialized||!::dataExtra.isInitialized)return
        val info: TextView = view!!.findViewById(R.id.tv_details_select_info)
        info.text = data.productName
        var entPriceTv:RelativeSizeTextView= view!!.findViewById(R.id.tv_goods_detail_all_money)
        // The header price is a range over the distinct SKU prices, sorted ascending. For example,
        // prices 10, 12 and 10 become [10, 12] and display as "10~12" through DF. A single
        // distinct price is shown on its own.
        val list = ArrayList<BigDecimal>()
        for (item in data.skuList){
            list.add(item.price)
        }
        removeDuplicate(list)
        list.sort()
        entPriceTv.startText="¥"
        if(list.size>1){
            entPriceTv.endText=CommonConstants.DF.format(list[0])+"~"+CommonConstants.DF.format(list[list.size-1])
        }else{
            entPriceTv.endText= ""+CommonConstants.DF.format(list[0])
        }

        view!!.findViewById<View>(R.id.btn_good_detail_select_add).setOnClickListener{
            // 先确认企业认证状态，再加入采购单
            postEnterpriseConfirm(1)
        }
        view!!.findViewById<View>(R.id.btn_good_detail_select).setOnClickListener { postEnterpriseConfirm(2) }
        view!!.findViewById<View>(R.id.btn_good_detail_select_1).setOnClickListener {
            // action uses the opposite numbering from postEnterpriseConfirm's argument: action 1
            // (confirm purchase) maps to 2, and anything else maps to 1 (add to purchase list).
            if (action == 1) {
                postEnterpriseConfirm(2)
            } else {
                postEnterpriseConfirm(1)
            }
        }
        // Zeroes both the model quantities and the steppers before dismissing, so the same dialog
        // instance starts empty when shown again.
        view!!.findViewById<View>(R.id.iv_details_close).setOnClickListener {
            for (item in data.skuList) {
                item.allTotal = 0
            }
            for (item in steppers) {
                item.setValue(0f)
            }
            dismiss()
        }
        selectedTotalCountTv.text = "共 0 件"
        selectedTotalMoneyTv.text = "￥ 0.0"
    }

    //元素去重
    private fun removeDuplicate(list:MutableList<BigDecimal>):List<BigDecimal> {
        val set = HashSet(list)
        list.clear()
        list.addAll(set)
        return list
    }

    /**
     * Labels SKUs by position. The i-th entry that DescartesUtil.myDescartes puts in list becomes
     * the skuValue of the i-th SKU, with the first and last characters of its string form
     * stripped, so "[Red, L]" becomes "Red, L". Only equal indices are paired, so surplus entries
     * on either side stay unlabelled.
     */
    fun setData(data: GoodsDetailsEntity) {
        this.data = data
        val list: MutableList<Any> = ArrayList()
        val list1: MutableList<String> = ArrayList()
        DescartesUtil.myDescartes(data.names, list, 0, list1)
        // With null or empty names no SKU label is written.
        if (data.names != null && data.names.size > 0) {
            for (i in list.indices) {
                for (j in data.getSkuList().indices) {
                    if (i == j) {
                        val item = data.getSkuList()[j]
                        val name: String = list[i].toString().substring(1, list[i].toString().length - 1)
                        item.setSkuValue(name)
                    }
                }
            }
        }
    }

    fun setDataExtra(dataExtra: GoodsDetailsMoreEntity) {
        this.dataExtra = dataExtra
    }

    fun setAddress(addressInfo: AddressListEntity.ListDTO) {
        this.addressInfo = addressInfo
    }

    /**
     * Clears the old steppers and views first, so a repeated initView does not duplicate rows.
     */
    private fun initList() {
        steppers.clear()
        listContainer.removeAllViews()
        for (i in data.skuList.indices) {
            val item = data.skuList[i]
            listContainer.addView(createItemView(item))
        }
    }

    /**
     * The parameter named data is the single SKU and shadows the dialog's data field inside this
     * method.
     */
    private fun createItemView(data: GoodsDetailsEntity.MapDTO): View {
        val view = layoutInflater.inflate(R.layout.item_details_select_kt, listContainer, false)
        view.findViewById<TextView>(R.id.tv_name).text = data.skuValue
        var priceTv= view.findViewById<RelativeSizeTextView>(R.id.tv_price)
        priceTv.startText = "¥"
        priceTv.endText = CommonConstants.DF.format(data.price.toDouble())
        val stepper = view.findViewById<BiscuitStepper>(R.id.stepper)
        val btv = view.findViewById<BiscuitTextView>(R.id.btv_show)
        // The stepper is usable only when groupProductStatus is 1; otherwise btv takes its place.
        // INVISIBLE keeps the row layout the same size either way.
        if (data.groupProductStatus != null && data.groupProductStatus == 1) {
            stepper.visibility = View.VISIBLE
            btv.visibility = View.INVISIBLE
        } else {
            btv.visibility = View.VISIBLE
            stepper.visibility = View.INVISIBLE
        }
        // When oversold is allowed (ifOversold 1), no maximum is set. Otherwise the stepper is
        // capped at stockNumber.
        if (dataExtra.ifOversold != null && dataExtra.ifOversold == 1) {
            view.findViewById<TextView>(R.id.tv_total).text = "允许超卖"
        } else {
            view.findViewById<TextView>(R.id.tv_total).text = "库存 ${data.stockNumber} 件"
            stepper.setMaxValue(data.stockNumber.toFloat())
        }
        view.findViewById<TextView>(R.id.tv_limit_count).text = "${data.initPurchase} 件起批"
        stepper.setOnValueChangeListener(object : BiscuitStepper.OnValueChangeListener {
            override fun onValueChange(value: Float) {
                // From 0, the step size becomes initPurchase so the first tap jumps straight to
                // the minimum batch. With initPurchase 5, the value goes 0 to 5, and later steps
                // move by 1 (6, 7).
                if (value <= 0 && data.initPurchase > 1) {
                    stepper.setStepSize(data.initPurchase)
                } else {
                    stepper.setStepSize(1)
                }
                if(value>=data.stockNumber){
                    stepper.clearInputViewFocus()
                }
                // Stores the quantity on the SKU, then recomputes the totals for all rows.
                data.allTotal = value.toInt()
                this@ChoicePatternDialogKt.onValueChange()
            }
        })
        stepper.setValue(0f)
        steppers.add(stepper)
        return view
    }

    /**
     * Sums every SKU's allTotal and price × allTotal in BigDecimal. For example, 12.50 × 3 plus 8
     * × 2 gives 5 items and 53.50. Only the display converts the total to double for DF.
     */
    fun onValueChange() {
        var selectedTotalCounts = 0
        var selectedTotalMoneys = BigDecimal(0.0)
        for (dto in data.skuList) {
            selectedTotalCounts += dto.allTotal
            selectedTotalMoneys = selectedTotalMoneys.add(dto.price.multiply(BigDecimal(dto.allTotal)))
        }
        selectedTotalCountTv.text = "共 $selectedTotalCounts 件"
        selectedTotalMoneyTv.text = "￥ " + CommonConstants.DF.format(selectedTotalMoneys.toDouble())
    }

    /**
     *
     * @param fm
     * @param tag
     * @param type 1:加入采购单 2：确认采购
     * @param action 1:确认采购 2:加入采购单
     */
    fun show(fm: FragmentManager, tag: String, type: Int,action:Int) {
        // Without both entities the dialog is not shown at all.
        if (!::data.isInitialized || !::dataExtra.isInitialized) {
            return
        }
        super.show(fm, tag)
        this.type = type
        this.action = action
        // The groups exist here only if initView has already run, such as when the same instance
        // is shown again. Otherwise initView applies type.
        if (buttonGroup1 != null && buttonGroup2 != null) {
            buttonGroup1!!.visibility = if (type == 1) View.VISIBLE else View.GONE
            buttonGroup2!!.visibility = if (type == 2) View.VISIBLE else View.GONE
        }
    }

    /**
     * Validates the picks with check, then sends every SKU that meets its batch minimum as a
     * CartsRequest in a single request.
     */
    fun postAddBatchCart() {
        val carts = ArrayList<CartsRequest>()
        if (!check(data, carts)) {
            ToastUtils.showCenterToast(activity, "您选购的商品未满足起批量！")
            return
        }
        // An empty carts list after a passing check means no SKU has a quantity above 0.
        if (carts.size == 0) {
            ToastUtils.showCenterToast(activity, "最少一件起购！")
            return
        }
        val requestBody = RequestBodyBuilder.getBuilder().add("carts", carts.toTypedArray()).build()
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(
                CartService::class.java
            ).postAddBatchCart(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    ProgressDialogUtil.dismissProgressDialog()
                    // Success needs both code 200 and non-null data. The selection is then reset
                    // and a "CART_FRAGMENT" MessageEvent is posted on EventBus for subscribers to
                    // refresh. Any other response shows the server message.
                    if (mResponse.code == 200 && mResponse.data != null) {
                        for (item in data.skuList) {
                            item.allTotal = 0
                        }
                        for (item in steppers) {
                            item.setValue(0f)
                        }
                        ToastUtils.showCenterToast(activity, "加入采购单成功，请前往采购单查看！")
                        EventBus.getDefault().post(MessageEvent("CART_FRAGMENT"))
                        this@ChoicePatternDialogKt.dismiss()
                    } else {
                        ToastUtils.showCenterToast(activity, mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    ProgressDialogUtil.dismissProgressDialog()
                }
            })
    }

    /**
     * i is 1 for adding to the purchase list and 2 for confirming the purchase. When enableToBuy
     * is 0, the server-provided text is shown and no request is made.
     */
    private fun postEnterpriseConfirm(i:Int) {
        if(dataExtra.enableToBuy==0){
            ToastUtils.showCenterToast(activity, dataExtra.enableToBuyText)
            return
        }
        RetrofitPresenter.request(
            RetrofitPresenter.createLoginApi(
                MineService::class.java
            ).postEnterpriseConfirm(), object : RetrofitPresenter.IResponseListener<BaseResponse<EntterPriseInfoEntity>> {
                override fun onSuccess(mResponse: BaseResponse<EntterPriseInfoEntity>) {
                    // Code 200 lets the chosen action proceed. Any other code sends the user to
                    // IdentityAuthResultActivity and closes the dialog.
                    if (mResponse.code == 200) {
                        if (i == 1) {
                            //加入采购单
                            postAddBatchCart()
                        } else {
                            //确认采购
                            val carts = ArrayList<CartsRequest>()
                            if (!check(data, carts)) {
                                ToastUtils.showCenterToast(activity, "您选购的商品未满足起批量！")
                                return
                            }
                            if (carts.size == 0) {
                                ToastUtils.showCenterToast(activity, "最少一件起购！")
                                return
                            }
                            // The whole entity, with each SKU's allTotal and the address, is
                            // passed to GoodsBuyDetailsActivity as a Serializable. The carts list
                            // above serves only to validate.
                            data.addressInfo = addressInfo
                            IntentUtil.get().goActivity(activity, GoodsBuyDetailsActivity::class.java, data as Serializable)
                            this@ChoicePatternDialogKt.dismiss()
                        }
                    } else {
                        IntentUtil.get().goActivity(activity, IdentityAuthResultActivity::class.java)
                        this@ChoicePatternDialogKt.dismiss()
                    }
                }

                override fun onFail(mResult: String) {
                }

            }
        )
    }

    /**
     * Returns false at the first SKU whose quantity is above 0 but below initPurchase, and
     * otherwise adds a CartsRequest for each SKU that reaches it. With initPurchase 5, a quantity
     * of 0 is skipped, 3 fails, and 5 is added. On false, carts may already hold earlier SKUs, and
     * both callers then discard it.
     */
    fun check(goodsDetailsEntity: GoodsDetailsEntity, carts: ArrayList<CartsRequest>): Boolean {
        for (i in goodsDetailsEntity.skuList.indices) {
            val item = goodsDetailsEntity.skuList[i]
            if (item.allTotal > 0 && item.allTotal < item.initPurchase) {
                return false
            }
            if (item.allTotal >= item.initPurchase) {
                carts.add(CartsRequest(item.allTotal, item.skuId))
            }
        }
        return true
    }

    /**
     * The layout inflated for the dialog, which provides the views looked up in initView and
     * loadData.
     */
    override fun layoutResId(): Int {
        return R.layout.dialog_choice_pattern_kt
    }
}
