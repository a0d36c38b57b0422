/*
 * Shows a confirmation screen for an order passed as the serializable "data" extra, an
 * OrderEty.Order. It copies the order's price, payment mode, creation time, order id and shop name
 * into text views.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.f2f.OrderEty
import com.lorbebex.biscuit.widget.toolbar.BiscuitToolbar
import com.dratetra.mall.common.utils.Utils

class ConfirmSuccessActivity:AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is styled before the content view is set.
        Utils.setStatusBar(this,true,false)
        setContentView(R.layout.activity_confirm_success)

        initView()
    }
    private fun initView(){
        // Throws if the extra is missing or of another type, since the cast is unchecked.
        val data:OrderEty.Order =intent.getSerializableExtra("data") as OrderEty.Order

        findViewById<BiscuitToolbar>(R.id.toolbar).setOnLeftViewClickListener { finish() }

        val tvTotalMoney: TextView =findViewById(R.id.tv_total_money)
        val tvPayType: TextView =findViewById(R.id.tv_pay_type)
        val tvCreateTime: TextView =findViewById(R.id.tv_create_time)
        val tvOrderNumber: TextView =findViewById(R.id.tv_order_number)
        val tvShopName: TextView =findViewById(R.id.tv_shop_name)

        tvTotalMoney.text=data.price.toString()
        // Codes "1" to "4" map to WeChat, Alipay, corporate transfer and credit-term payment; any
        // other value, null included, shows offline payment.
        tvPayType.text=when(data.paymentMode){
            "1"-> "微信"
            "2"-> "支付宝"
            "3"-> "对公打款"
            "4"-> "账期支付"
            else -> "线下支付"
        }
        tvCreateTime.text=data.createTime
        tvOrderNumber.text=data.orderFormid
        tvShopName.text=data.shopName
    }


}
