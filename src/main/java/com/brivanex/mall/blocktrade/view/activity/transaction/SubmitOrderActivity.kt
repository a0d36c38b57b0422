/*
 * Turns the shared shopping cart into a face-to-face order. On create it posts the cart's sku list
 * for a settlement, then renders the returned shop, rows, total and item summary. The submit
 * button is enabled only when that settlement has rows. Submitting sends the settlement's shop id,
 * the cart's skus and the trimmed remark. A successful order clears the cart, opens the order code
 * screen with the returned order and closes this one; any failure restores the button and shows
 * the message.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty
import com.brivanex.mall.blocktrade.mvp.model.f2f.SettlementEty
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderCodeActivity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitButton
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * 面对面交易提交订单：把购物车（ShoppingCarStateTracker）里的商品先结算，显示店铺、商品、
 * 合计和备注；提交后清空购物车，打开收款码页（FaceOrderCodeActivity）等待买家扫码。
 */
class SubmitOrderActivity : AppCompatActivity() {

    private lateinit var listContainer: LinearLayout
    private lateinit var shopNameTv: TextView
    private lateinit var totalMoneyTv: TextView
    private lateinit var summaryTv: TextView
    private lateinit var remarkEt: EditText
    private lateinit var submitBtn: BiscuitButton
    /**
     * Holds the last loaded settlement. It is null until getSettlement succeeds, and submitOrder
     * ignores taps while it is null.
     */
    private var settlement: SettlementEty? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(false, this)
        setContentView(R.layout.activity_submit_order)
        initView()
        getSettlement()
    }

    /**
     * Moves the toolbar down by the status bar height and the scroll view by that height plus
     * 50dp, then caches the views that update and submitOrder write to.
     */
    private fun initView() {
        (findViewById<View>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = ScreenUtil.getStatusHeight()
        findViewById<TextView>(R.id.tv_title).text = "提交订单"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        (findViewById<ScrollView>(R.id.scrollView).layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = ScreenUtil.getStatusHeight() + ScreenUtil.dp(50)
        listContainer = findViewById(R.id.listContainer)
        shopNameTv = findViewById(R.id.tv_shop_name)
        totalMoneyTv = findViewById(R.id.tv_order_money)
        summaryTv = findViewById(R.id.tv_summary)
        remarkEt = findViewById(R.id.et_remark)
        submitBtn = findViewById(R.id.btn_submit)
        submitBtn.setText("提交订单")
        submitBtn.setLoadingColors(Color.WHITE, Color.WHITE, Color.WHITE)
        // Stays disabled until the settlement has loaded.
        submitBtn.setDisabled(true)
        submitBtn.setOnClickListener { submitOrder() }
    }

    /**
     * 购物车里每个规格及数量，如 [{"skuId":7,"number":2}]
     */
    private fun skusJson(): JSONArray {
        // Reads the cart at each call, so the settlement request and the order request each
        // reflect the cart at that moment; an empty cart gives [].
        return JSONArray().apply {
            ShoppingCarStateTracker.goodsList.forEach {
                put(JSONObject().apply {
                    put("skuId", it.skuId)
                    put("number", it.count)
                })
            }
        }
    }

    /**
     * Posts {"skus": [...]}. On code 200 with data the screen is filled; any other reply or a
     * network failure only shows a toast, and the submit button stays disabled.
     */
    private fun getSettlement() {
        val body = JSONObject().apply {
            put("skus", skusJson())
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString())
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).getSettlement(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<SettlementEty>> {
                override fun onSuccess(mResponse: BaseResponse<SettlementEty>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        update(mResponse.data!!)
                    } else {
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    /**
     * Stores the settlement for submitOrder and rebuilds the list from scratch, so a repeated call
     * never duplicates rows.
     */
    private fun update(data: SettlementEty) {
        settlement = data
        shopNameTv.text = data.shopName
        listContainer.removeAllViews()
        // Counts pieces, not rows: skus with numbers 2 and 3 give 5.
        var amount = 0
        for (sku in data.skus) {
            amount += sku.number
            listContainer.addView(createItemView(sku))
        }
        // The total is shown as the server sent it rather than summed from prices here.
        totalMoneyTv.text = data.total.toString()
        // Rows, then items: 2 skus totalling 5 pieces read "2种5件".
        summaryTv.text = "${data.skus.size}种${amount}件"
        // A settlement with no skus keeps the button disabled even though the request succeeded.
        submitBtn.setDisabled(data.skus.isEmpty())
    }

    private fun createItemView(data: SettlementEty.Sku): View {
        // Inflated against listContainer for its layout params but not attached, so update adds it
        // exactly once.
        val contentView = layoutInflater.inflate(R.layout.item_f2f_order, listContainer, false)
        val image = contentView.findViewById<ImageView>(R.id.iv_goods)
        Glide.with(this)
            .load(data.image)
            .apply(RequestOptions().optionalTransform(CenterCropRoundCornerTransform(ScreenUtil.dp(6))))
            .into(image)
        contentView.findViewById<TextView>(R.id.tv_goods_name).text = data.productName
        contentView.findViewById<TextView>(R.id.tv_goods_price).text = data.price.toString()
        contentView.findViewById<TextView>(R.id.tv_goods_sku).text = data.value
        contentView.findViewById<TextView>(R.id.tv_goods_count).text = "x ${data.number}"
        return contentView
    }

    private fun submitOrder() {
        // Without a loaded settlement there is no shop id, so the tap does nothing.
        val data = settlement ?: return
        submitBtn.setText("提交中")
        // Both failure paths below restore the label and loading state; on success the activity
        // finishes instead.
        submitBtn.setLoading(true)
        val body = JSONObject().apply {
            put("shopId", data.shopId)
            // Takes the skus from the cart again, not from the settlement rows shown on screen.
            put("skus", skusJson())
            put("remark", remarkEt.text.toString().trim())
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString())
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).submitOrder(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<OrderEty>> {
                override fun onSuccess(mResponse: BaseResponse<OrderEty>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        // The basket has become an order, so every cart view is emptied.
                        ShoppingCarStateTracker.clearShoppingCar()
                        startActivity(Intent(this@SubmitOrderActivity, FaceOrderCodeActivity::class.java).apply {
                            // Hands the order object returned by the server to the code screen
                            // under the key "data".
                            putExtra("data", mResponse.data!!)
                        })
                        // Finishing takes this page off the back stack, so leaving the code screen
                        // does not return to an order already submitted.
                        finish()
                    } else {
                        submitBtn.setText("提交订单")
                        submitBtn.setLoading(false)
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    submitBtn.setText("提交订单")
                    submitBtn.setLoading(false)
                    showToast(mResult)
                }
            })
    }
}
