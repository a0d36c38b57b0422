/*
 * A single-method callback with no arguments, usable as a Kotlin lambda.
 */
package com.lorbebex.biscuit.widget.toolbar

/**
 * 标题栏左侧区域点击监听
 */
fun interface OnLeftViewClickListener {
    fun onLeftViewClick()
}
