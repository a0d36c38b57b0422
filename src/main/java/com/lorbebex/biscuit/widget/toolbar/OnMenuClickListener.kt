package com.lorbebex.biscuit.widget.toolbar

import com.lorbebex.biscuit.widget.base.BiscuitTextView

/**
 * 标题栏菜单点击监听，view is the menu's own text view
 */
fun interface OnMenuClickListener {
    fun onMenuClick(view: BiscuitTextView, menu: BiscuitToolbar.Menu)
}
