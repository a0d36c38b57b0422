/*
 * Shows a face-to-face order for either the seller, to confirm payment, or the buyer, to confirm
 * the order with a delivery address, depending on the "from" intent extra. initData picks the
 * mode, then loads the order by id or by QR code text. The response goes through update, which
 * fills the views and stores the order for the later confirm request. In buyer mode a default
 * address from getAddressList, or one picked through FaceAddressListActivity, sets receiveId,
 * which must be nonzero before confirmOrderForBuyer sends anything. Both confirm calls put the
 * button into a loading state and restore it if the request is rejected.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty
import com.brivanex.mall.blocktrade.mvp.model.home.AddressListEntity
import com.brivanex.mall.blocktrade.mvp.presenter.RetrofitPresenter
import com.brivanex.mall.blocktrade.mvp.presenter.service.F2FServices
import com.brivanex.mall.blocktrade.mvp.presenter.service.RequestBodyBuilder
import com.brivanex.mall.blocktrade.view.activity.mine.order.OrderActivity
import com.brivanex.mall.blocktrade.view.activity.transaction.address.FaceAddressListActivity
import com.brivanex.mall.blocktrade.view.activity.transaction.order.FaceOrderActivity
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.utils.showToast
import com.lorbebex.biscuit.widget.base.BiscuitButton
import com.dratetra.mall.common.base.BaseResponse
import com.dratetra.mall.common.utils.Utils
import com.dratetra.mall.common.widgets.CenterCropRoundCornerTransform

import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class ConfirmOrderActivity : AppCompatActivity() {

    private lateinit var titleTv: TextView
    private lateinit var listContainer: LinearLayout
    private lateinit var shopNameTv: TextView
    private lateinit var totalMoneyTv: TextView
    private lateinit var summaryTv: TextView
    private lateinit var remarkTv1: TextView
    private lateinit var remarkTv2: TextView
    private lateinit var addressTv1: TextView
    private lateinit var addressTv2: TextView
    private lateinit var submitBtn: BiscuitButton
    private lateinit var buyerViewInfoLayout: View
    private lateinit var sellerViewInfoLayout: View
    /**
     * Assigned only in update, so the confirm methods that read order.orderId depend on an order
     * response having arrived first.
     */
    private lateinit var order: OrderEty.Order
    /**
     * Address id sent with the buyer's confirmation; 0 means no address has been chosen yet, which
     * both getAddressList and confirmOrderForBuyer check.
     */
    private var receiveId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, false, false)
        Utils.setStatusTextColor(false, this)
        setContentView(R.layout.activity_confirm_order)
        // initView must run before initData, because initData writes to the lateinit views that
        // initView binds.
        initView()
        initData()
    }

    private fun initView() {
        (findViewById<View>(R.id.toolbar).layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = ScreenUtil.getStatusHeight()
        titleTv = findViewById(R.id.tv_title)
        findViewById<View>(R.id.iv_back)
            .setOnClickListener { finish() }
        (findViewById<ScrollView>(R.id.scrollView).layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = ScreenUtil.getStatusHeight() + ScreenUtil.dp(50)
        listContainer = findViewById(R.id.listContainer)
        shopNameTv = findViewById(R.id.tv_shop_name)
        totalMoneyTv = findViewById(R.id.tv_order_money)
        summaryTv = findViewById(R.id.tv_summary)
        submitBtn = findViewById(R.id.btn_submit)
        remarkTv1 = findViewById(R.id.tv_remark_1)
        remarkTv2 = findViewById(R.id.tv_remark_2)
        addressTv1 = findViewById(R.id.tv_address_1)
        addressTv2 = findViewById(R.id.tv_address_2)
        buyerViewInfoLayout = findViewById(R.id.buyerViewInfoLayout)
        sellerViewInfoLayout = findViewById(R.id.sellerViewInfoLayout)
        submitBtn.setLoadingColors(
            Color.WHITE,
            Color.WHITE,
            Color.WHITE
        )
        findViewById<View>(R.id.btn_address).setOnClickListener {
            // Request code 1 is the one onActivityResult checks to read the picked address.
            startActivityForResult(Intent(this, FaceAddressListActivity::class.java), 1)
        }
    }

    // Request code 1: an address was picked in FaceAddressListActivity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Expects the result extras to carry a serializable "data" entry that the cast inside
            // the block treats as an AddressListEntity.ListDTO.
            data!!.extras!!.getSerializable("data").run {
                this as AddressListEntity.ListDTO
                // Replaces any default set by getAddressList, so the buyer's explicit choice is
                // what confirmOrderForBuyer sends.
                this@ConfirmOrderActivity.receiveId = this.receiveId
                addressTv1.text = "${this.receiveAdress} ${this.address}"
            }
        }
    }

    private fun initData() {
        val from = intent.getStringExtra("from")
        val data = intent.getStringExtra("data")
        // Only "seller" and "buyer" configure the screen; any other value loads no order and
        // attaches no click handler to the submit button.
        if (from == "seller") {
            titleTv.text = "订单收款"
            buyerViewInfoLayout.visibility = View.GONE
            submitBtn.setText("确认收款")
            submitBtn.setOnClickListener { confirmOrderForSeller() }
            // In seller mode "data" is an order id; in buyer mode it is QR code text.
            getOrderById(data!!)
        }
        if (from == "buyer") {
            sellerViewInfoLayout.visibility = View.GONE
            submitBtn.setOnClickListener { confirmOrderForBuyer() }
            getOrderByQRCode(data!!)
            // Runs in parallel with the order lookup; the two responses can arrive in either order
            // because they touch different views and fields.
            getAddressList()
        }
    }

    private fun update(data: OrderEty) {
        // Only the first order in the response is shown and confirmed.
        order = data.orders[0]
        shopNameTv.text = order.shopName
        var amount = 0
        // Each call appends rows to listContainer without clearing it, and amount is the sum of
        // quantities across SKUs.
        for (i in order.skus.indices) {
            amount += order.skus[i].number
            listContainer.addView(createItemView(order.skus[i]))
        }
        remarkTv1.text = order.remark
        remarkTv2.text = order.remark
        addressTv2.text = StringBuilder().apply {
            append(order.receiveAdress)
            append(" ")
            append(order.address)
            append("\n")
            append(order.receiveName)
            append(" ")
            append(order.receivePhone)
        }.toString()
        totalMoneyTv.text = order.price.toString()
        // Summary reads SKU kind count then total pieces; with skuTotal 2 and SKU quantities 2 and
        // 3, amount is 5 and the text is "2种5件".
        summaryTv.text = StringBuilder().apply {
            append(order.skuTotal)
            append("种")
            append(amount)
            append("件")
        }.toString()

        // A payment state of 1 locks the button with a finished label; any other state enables it.
        if (order.paymentState == 1) {
            submitBtn.setText("已完成")
            submitBtn.setDisabled(true)
        } else {
            submitBtn.setDisabled(false)
        }
    }

    private fun createItemView(data: OrderEty.Sku): View {
        // Inflated with attachToRoot false so the layout params come from listContainer while
        // update does the actual addView.
        val contentView = layoutInflater.inflate(
            R.layout.item_f2f_order,
            listContainer,
            false
        )
        val image = contentView.findViewById<ImageView>(R.id.iv_goods)
        // Loads the SKU image with a center crop and 6dp rounded corners.
        Glide.with(this)
            .load(data.image)
            .apply(
                RequestOptions().optionalTransform(
                    CenterCropRoundCornerTransform(ScreenUtil.dp(6))
                )
            )
            .into(image)
        contentView.findViewById<TextView>(R.id.tv_goods_name).text = data.productName
        contentView.findViewById<TextView>(R.id.tv_goods_price).text = data.price.toString()
        contentView.findViewById<TextView>(R.id.tv_goods_sku).text = data.value
        contentView.findViewById<TextView>(R.id.tv_goods_count).text = "x ${data.number}"
        return contentView
    }

    private fun getOrderById(orderId: String) {
        // Sends the single id as a one-element array, as {"orderIds":[id]}.
        val body = JSONObject().apply {
            put("orderIds", JSONArray().apply { put(orderId) })
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
            body.toString())
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).getOrderById(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<OrderEty>> {
                override fun onSuccess(mResponse: BaseResponse<OrderEty>) {
                    // A non-200 code or empty data leaves the screen unfilled without a message;
                    // only transport failures reach onFail and show a toast.
                    if (mResponse.code == 200 && mResponse.data != null) {
                        update(mResponse.data!!)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    private fun getOrderByQRCode(qrcode: String) {
        // Unlike the id lookup, this call sends a form body with the raw QR text under
        // "qrcodeText".
        val formBody = RequestBodyBuilder.getBuilder()
            .add("qrcodeText", qrcode)
            .build()
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).getOrderByQRCode(formBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<OrderEty>> {
                override fun onSuccess(mResponse: BaseResponse<OrderEty>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        update(mResponse.data!!)
                    }
                }

                override fun onFail(mResult: String) {
                    showToast(mResult)
                }
            })
    }

    private fun confirmOrderForSeller() {
        // The label change and loading state block repeated taps until a response restores or
        // leaves the screen.
        submitBtn.setText("提交中")
        submitBtn.setLoading(true)
        val body = JSONObject().apply {
            put("orderIds", JSONArray().apply { put(order.orderId) })
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
            body.toString())
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).confirmOrderForSeller(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    // Success requires both code 200 and non-null data; anything else is treated
                    // as a failure and shows the server's message.
                    if (mResponse.code == 200 && mResponse.data != null) {
                        // The seller goes on to FaceOrderActivity and this screen closes so back
                        // navigation does not return to a confirmed order.
                        startActivity(Intent(
                            this@ConfirmOrderActivity,
                            FaceOrderActivity::class.java
                        ))
                        finish()
                    } else {
                        // Restores the seller label that initData set, so the user can retry.
                        submitBtn.setText("确认收款")
                        submitBtn.setLoading(false)
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    submitBtn.setText("确认收款")
                    submitBtn.setLoading(false)
                    showToast(mResult)
                }
            })
    }

    private fun confirmOrderForBuyer() {
        // Blocks submission until an address exists, either a default from getAddressList or one
        // picked by the user.
        if (receiveId == 0) {
            showToast("请添加收货地址")
            return
        }
        submitBtn.setText("提交中")
        submitBtn.setLoading(true)
        val body = JSONObject().apply {
            put("orderIds", JSONArray().apply { put(order.orderId) })
            // The buyer's request carries the chosen address alongside the single order id.
            put("receiveId", receiveId)
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
            body.toString())
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).confirmOrderForBuyer(requestBody),
            object : RetrofitPresenter.IResponseListener<BaseResponse<Any>> {
                override fun onSuccess(mResponse: BaseResponse<Any>) {
                    if (mResponse.code == 200 && mResponse.data != null) {
                        showToast("订单确定成功待卖家收款")
                        startActivity(Intent(
                            this@ConfirmOrderActivity,
                            OrderActivity::class.java
                        ).apply {
                            putExtras(Bundle().apply {
                                putInt("IntentUtil", 1)
                            })
                        })
                        finish()
                    } else {
                        // The buyer branch resets to a different label than the seller branch,
                        // since initData sets no buyer label.
                        submitBtn.setText("确定")
                        submitBtn.setLoading(false)
                        showToast(mResponse.message)
                    }
                }

                override fun onFail(mResult: String) {
                    submitBtn.setText("确定")
                    submitBtn.setLoading(false)
                    showToast(mResult)
                }
            })
    }

    private fun getAddressList() {
        RetrofitPresenter.request(
            RetrofitPresenter.createApi(F2FServices::class.java).getSelectAddress(),
            object : RetrofitPresenter.IResponseListener<BaseResponse<ArrayList<AddressListEntity.ListDTO>>> {
                override fun onSuccess(mResponse: BaseResponse<ArrayList<AddressListEntity.ListDTO>>) {
                    // An empty list leaves receiveId at 0, so the buyer must pick an address
                    // before confirming.
                    if (mResponse.code == 200 && mResponse.data != null && mResponse.data!!.size > 0) {
                        var address = mResponse.data!![0]
                        // The loop overwrites on every default match, so the last element flagged
                        // isDefult wins; with [A, B default, C default] C is chosen, and with no
                        // default A is kept.
                        for (i in 0 until mResponse.data!!.size) {
                            if (mResponse.data!![i].isDefult) {
                                address = mResponse.data!![i]
                            }
                        }
                        // An address already picked in onActivityResult is kept; this response
                        // only fills in the default when none has been chosen yet.
                        if (receiveId == 0) {
                            receiveId = address.receiveId
                            addressTv1.text = "${address.receiveAdress} ${address.address}"
                        }
                    }
                }

                // A failed address lookup is ignored; the address button still lets the buyer pick
                // one manually.
                override fun onFail(mResult: String) {
                }
            })
    }

}
