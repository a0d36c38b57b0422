/*
 * Sets a status bar style, shows the trading data list layout and closes the screen when the back
 * icon is tapped.
 */
package com.brivanex.mall.blocktrade.view.activity.statistics

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.brivanex.mall.blocktrade.R
import com.dratetra.mall.common.utils.Utils

/**
 * 学校交易数据列表页面
 *  */
class StatisticsSchoolTradingDataListActivity : AppCompatActivity() {
    /**
     * The status bar setup runs before setContentView. The back button is looked up only after the
     * layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Utils.setStatusBar(this, true, true)
        Utils.setStatusTextColor(true, this)

        setContentView(R.layout.activity_statistics_trading_data_list)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
