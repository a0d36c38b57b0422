/*
 * Shows one enterprise's details, read from the Serializable "data" extra, by filling the layout's
 * text views once in initView.
 */
package com.brivanex.mall.blocktrade.view.activity.home.industrychain

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.industrychain.EnterpriseEty
import com.dratetra.mall.common.utils.Utils

/**
 * 涉及企业详情
 */
class IndustryChainEnterpriseDetailActivity : AppCompatActivity() {

    private lateinit var data: EnterpriseEty
    /**
     * Indexed by authenType - 2, so authenType 2, 3 and 4 map to entries 0, 1 and 2. Any other
     * value falls outside the array and throws.
     */
    private val typeNames = arrayOf("个体户", "企业", "其他组织")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)
        setContentView(R.layout.activity_industry_chain_enterprise_detail)
        initView()
    }

    private fun initView() {
        // The cast requires the extra to be present and to be an EnterpriseEty. initView runs
        // after setContentView, so the views below can be found.
        data = intent.getSerializableExtra("data") as EnterpriseEty
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // One variable is reused for each view in turn.
        var tv: TextView = findViewById(R.id.tv_title)
        tv.text = data.enterpriseName
        tv = findViewById(R.id.tv_type)
        tv.text = typeNames[data.authenType - 2]
        tv = findViewById(R.id.tv_code)
        tv.text = data.enterpriseCode
        tv = findViewById(R.id.tv_operator)
        tv.text = data.enterpriseOperator
        tv = findViewById(R.id.tv_name)
        // Name and email show "--" when null, while the remaining fields are assigned directly.
        tv.text = "名称：${if (data.enterpriseOperator == null) "--" else data.enterpriseOperator}"
        tv = findViewById(R.id.tv_email)
        tv.text = "邮箱：${if (data.administratorsEmail == null) "--" else data.administratorsEmail}"
        tv = findViewById(R.id.tv_address)
        tv.text = data.enterpriseAdress
        tv = findViewById(R.id.tv_product)
        tv.text = data.serviceProviding
        tv = findViewById(R.id.tv_remark)
        tv.text = data.remark
    }
}
