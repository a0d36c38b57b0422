/*
 * Shows the big-data property introduction as a vertical list of fixed images, one inflated row
 * per drawable in propertyImages. A location change only overwrites the stored location.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.property

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange

/**
 * 大数据-数据资产：按顺序展示数据资产介绍图。地区变化只记录下来。
 */
class DataPropertyFragment : Fragment(), ILocationChange {

    /**
     * Starts at a fixed default and is replaced on each onLocationChange call.
     */
    private var location = "兰坪"

    /**
     * 数据资产介绍图，按显示顺序
     */
    private val propertyImages = intArrayOf(
        R.mipmap.img_big_data_property_1,
        R.mipmap.img_big_data_property_2
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_big_data_property, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listContainer = view.findViewById<LinearLayout>(R.id.listContainer)
        // Cleared first, so a recreated view never holds the rows twice. Each image then gets its
        // own row, in array order.
        listContainer.removeAllViews()
        for (image in propertyImages) {
            val itemView = layoutInflater.inflate(R.layout.item_big_data_property, listContainer, false)
            itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(image)
            listContainer.addView(itemView)
        }
    }

    override fun onLocationChange(location: String) {
        this@DataPropertyFragment.location = location
    }
}
