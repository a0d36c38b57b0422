/*
 * Hosts a cascading tab bar that swaps child fragments in one container, plus a city label that
 * opens a picker. On a tab change, the child is found by its tag in childFragmentManager, or else
 * taken from fragmentMap and added. The previously active child is hidden, so each key is added
 * once and afterwards only shown and hidden. A picked city is pushed to every fragment in
 * fragmentMap. The fragment listens on EventBus from onViewCreated until onDestroy.
 */
package com.brivanex.mall.blocktrade.view.fragment.mainhome

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivanex.mall.blocktrade.R
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.ILocationChange
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic.DynamicFragment
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.dynamic.EmptyFragment
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.find.DataFindFragment
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.property.DataPropertyFragment
import com.brivanex.mall.blocktrade.view.fragment.mainhome.bigdata.static_.StaticDataFragment
import com.brivanex.mall.blocktrade.view.myview.CascadeTabView
import com.lorbebex.biscuit.utils.ScreenUtil
import com.dratetra.mall.common.utils.AppNameUtil
import com.dratetra.mall.common.utils.LogUtils
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.LocatedCity
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

class BigDataFragment : Fragment() {

    /**
     * Passed to the picker as its animation style; nothing in this class changes it from 0.
     */
    private var anim: Int = 0

    /**
     * Keys must equal the tab keys in data below. These are fresh instances on each view creation,
     * used only when no fragment with that tag is already attached.
     */
    private val fragmentMap = mutableMapOf<String, Fragment>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_big_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The check avoids registering twice when the view is recreated, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val toolbar = view.findViewById<View>(R.id.toolbar)
        // The toolbar grows by the status bar height and uses it as top padding, so its content
        // sits below the status bar.
        toolbar.layoutParams.height += ScreenUtil.getStatusHeight()
        toolbar.setPadding(ScreenUtil.dp(15), ScreenUtil.getStatusHeight(), ScreenUtil.dp(15), 0)

        fragmentMap["static"] = StaticDataFragment()
        fragmentMap["dynamic"] = EmptyFragment()
        fragmentMap["dynamic-1"] = DynamicFragment(1)
        fragmentMap["dynamic-4"] = DynamicFragment(4)
        fragmentMap["dynamic-12"] = DynamicFragment(12)
        fragmentMap["find"] = DataFindFragment()
        fragmentMap["property"] = DataPropertyFragment()

        // Each key is a (tab key, label) pair, and each value lists its sub-tabs, empty when there
        // are none. "a" to "b" to list groups as ("a" to "b") to list. mapOf keeps insertion
        // order, so position 0 is the static tab.
        val data = mapOf<Pair<String, String>, List<Pair<String, String>>>(
            "static" to "静态数据" to emptyList(),
            "dynamic" to "动态数据" to listOf(
                "dynamic-1" to "校园商圈",
                "dynamic-4" to "矿产资源",
                "dynamic-12" to "智慧出行"
            ),
            "find" to "数据挖掘" to emptyList(),
            "property" to "数据资产" to emptyList()
        )
        val cascadeTabView = view.findViewById<CascadeTabView>(R.id.cascadeTabView)
        cascadeTabView.setOnTabChangeListener { pair: Pair<String, String>, _: Int, _: Int ->
            val currentTabKey = pair.first
            val beginTransaction = childFragmentManager.beginTransaction()
            // A found tag may be a restored fragment while activeFragment is still unset, so the
            // active fragment is hidden only when set, and this one is shown.
            val fragment = childFragmentManager.findFragmentByTag(currentTabKey)?.also {
                activeFragment?.let { active -> beginTransaction.hide(active) }
                beginTransaction.show(it)
            } ?: fragmentMap[currentTabKey]!!.also { newFragment ->
                activeFragment?.let {
                    beginTransaction.hide(it)
                        .add(R.id.fragmentContainer, newFragment, currentTabKey)
                } ?: run {
                    beginTransaction.add(R.id.fragmentContainer, newFragment, currentTabKey)
                }
            }
            // Recorded before commit so the next tab change hides this fragment.
            activeFragment = fragment
            beginTransaction.commit()
        }
        cascadeTabView.setData(data)
        cascadeTabView.setSelectedPosition(0, 0)

        addressTv = view.findViewById(R.id.tv_load_address)
        addressTv.setOnClickListener { location() }

        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(1f)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        // A saturation of 1 leaves colors unchanged. Setting this paint on a hardware layer of the
        // decor view applies the filter to the whole window.
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    private fun location() {
        // The same check repeats inside the delayed callback below, because the activity can be
        // destroyed during the delay.
        if (AppNameUtil.isDestroy(activity)) {
            return
        }
        CityPicker.from(activity)
            .enableAnimation(false)
            .setAnimationStyle(anim)
            .setLocatedCity(null)
            .setColor("#2054D6")
            .setOnPickListener(object : OnPickListener {
                override fun onPick(position: Int, data: City) {
                    addressTv.text = data.name
                    // The cast is unchecked, so every value in fragmentMap, EmptyFragment
                    // included, must implement ILocationChange or this throws.
                    fragmentMap.forEach { (_, value) -> (value as ILocationChange).onLocationChange(data.name) }
                }

                override fun onCancel() {
                }

                override fun onLocate() {
                    // Handler() binds to the current thread's looper. After 1000 ms, a fixed
                    // located city is handed to the picker.
                    Handler().postDelayed(
                        {
                            if (!AppNameUtil.isDestroy(activity)) {
                                CityPicker.from(activity)
                                    .locateComplete(LocatedCity("兰坪", "云南", "101291204"), 132)
                            }
                        },
                        1000
                    )
                }
            })
            .show()
    }

    /**
     * The child fragment currently shown. It is null until the first tab change, so nothing is
     * hidden then.
     */
    private var activeFragment: Fragment? = null


    private lateinit var addressTv: TextView

    /**
     * Delivered on the main thread. Only the matching message acts, and it reapplies the same
     * filter as onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onMessageEventMainThread(messageEvent: MessageEvent) {
        LogUtils.e("TAG", "======MainThread=======${messageEvent.message}")
        if ("REQUEST_BigData_DARK_Fragment" == messageEvent.message) {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(1f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
