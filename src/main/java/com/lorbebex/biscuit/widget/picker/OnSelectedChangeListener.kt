/*
 * A single-method callback, so a Kotlin lambda can be passed for it.
 */
package com.lorbebex.biscuit.widget.picker

/**
 * 选中项变化监听，position 为选中项在数据中的下标
 */
fun interface OnSelectedChangeListener {
    fun onSelectedChange(position: Int)
}
