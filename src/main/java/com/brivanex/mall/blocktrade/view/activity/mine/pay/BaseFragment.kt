package com.brivanex.mall.blocktrade.view.activity.mine.pay

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

/**
 * 支持懒加载的 Fragment 基类，避免数据加载方法重复执行
 * `BaseFragment` 类通过使用布尔标志来控制数据加载：
 * 1. **isViewInitialized**：标记 `Fragment` 的视图是否已经初始化。
 * 2. **isDataInitialized**：标记 `Fragment` 的数据是否已经加载
 * 以下是其工作流程及如何避免方法重复执行：
 * ### 1. **初始化视图 (`onViewCreated`)**
 * - 当 `Fragment` 的视图创建完成后，`onViewCreated` 方法会被调用。
 * - 开启懒加载时，在这个方法中首先将 `isViewInitialized` 设置为 `true`，表示视图已经初始化。
 * - 接着检查 `isDataInitialized` 的值，如果数据尚未初始化，则调用 `checkIfLoadData()`，该方法会进一步检查是否满足条件来加载数据。
 * ### 2. **恢复 `Fragment` 的状态 (`onResume`)**
 * - 当 `Fragment` 恢复时，`onResume` 方法被调用，此时将 `isVisibleToUser` 设置为 `true`，表示用户可以看到该 `Fragment`。
 * - 调用 `checkIfLoadData()`，检查是否可以加载数据。
 * ### 3. **条件检查 (`checkIfLoadData`)**
 * - `checkIfLoadData` 方法会检查以下条件：
 *     - `isVisibleToUser` 为 `true`：页面正在显示。
 *     - `isViewInitialized` 为 `true`：视图已经初始化。
 *     - `isDataInitialized` 为 `false`：数据尚未加载。
 * - 如果所有条件都满足，则将 `isDataInitialized` 设置为 `true`，避免重复加载数据，并调用 `initData()` 来执行数据加载。
 * ### 4. **避免方法重复执行**
 * - 在 `onViewCreated` 或 `onResume` 中，每次检查条件后，只有在数据未初始化时才会加载数据。
 * - 一旦数据初始化完成，`isDataInitialized` 被设置为 `true`，`initData()` 不会再次执行，避免了重复加载。
 */
abstract class BaseFragment : Fragment() {

    /** 已在视图初始化的状态下  */
    private var isViewInitialized = false

    /** 页面是否可以被用户看到  */
    private var isVisibleToUser = false

    /** 是否已加载过数据  */
    private var isDataInitialized = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)

        //不开启懒加载 直接加载
        if (!enableLazyLoad()) {
            initData()

            //开启懒加载 在onViewCreated，onResume 生命周期里 回调加载数据
        } else {
            isViewInitialized = true

            //当bundle数据不为null时重建状态 可在回调方法onRestoreInstanceState()中做初始化数据的恢复操作
            if (savedInstanceState != null) {
                onRestoreInstanceState(savedInstanceState)
            }

            //如果isDataInitialized值为true 直接加载数据，不需要进行懒加载了
            if (isDataInitialized) {
                initData()
            } else {
                checkIfLoadData()
            }
        }

    }

    /**
     * 初始化 view
     * @param view view
     */
    protected abstract fun initView(view: View)

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
        checkIfLoadData()
    }

    /** 检查是否满足已准备好的条件，满足的话就加载数据   */
    private fun checkIfLoadData() {
        if (isVisibleToUser && isViewInitialized && !isDataInitialized) {
            isDataInitialized = true
            initData()
        }
    }

    /**
     * 当`Bundle`不为null时回调方法
     * 可以在此处初始化数据，已确定不会再执行懒加载中的initData()
     *
     * 若子Fragment中想使用此方法，则需重写此方法后再调用 super.onRestoreInstanceState(savedInstanceState);
     *
     * @param savedInstanceState savedInstanceState 当bundle数据不为null
     */
    protected open fun onRestoreInstanceState(savedInstanceState: Bundle) {
        isDataInitialized = true
    }

    /** 初始化 数据  */
    protected abstract fun initData()

    /**
     * 设置重载数据
     */
    protected open fun setReloadData(): Unit {
        isDataInitialized = false
    }

    /**
     * 是否开启使用懒加载
     * @return true 开启懒加载
     */
    protected open fun enableLazyLoad(): Boolean {
        return true
    }
}
