/*
 * Inflates the find screen and links its banner to a BannerIndicatorView: the indicator is sized
 * from the banner's child count and follows page changes. Location updates are only stored.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.view.activity.mine.pay.widget.BannerLayout
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.BannerIndicatorView
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange

class DataFindFragment : Fragment(), ILocationChange {

    private var isViewInitialized = false
    private var location = "兰坪"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_big_data_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bannerLayout = view.findViewById<BannerLayout>(R.id.bannerLayout)
        val indicatorView = view.findViewById<BannerIndicatorView>(R.id.indicatorView)
        // The count is taken once, from the children the banner holds right after inflation.
        indicatorView.setItemCount(bannerLayout.childCount)
        // Positions from the banner go straight to the indicator, which ignores any position
        // outside that count.
        bannerLayout.setOnPageChangeListener { position ->
            indicatorView.setCurrentPosition(position)
        }
    }

    override fun onLocationChange(location: String) {
        this@DataFindFragment.location = location
    }

}
