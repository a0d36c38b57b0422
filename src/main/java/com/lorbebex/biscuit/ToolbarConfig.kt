/*
 * Holds mutable toolbar appearance settings, defaulting every color to white, left and menu text
 * size to 14 and title size to 18.
 */
package com.lorbebex.biscuit

import android.graphics.Color

/**
 * Being a data class, copy() can change one setting while keeping the other ten.
 */
data class ToolbarConfig(
    var leftIcon: String? = "", //左侧图标
    var leftIconTypeface: String? = "",
    var leftIconColor: Int = Color.WHITE,
    var showLeftText: Boolean = false,
    var leftTextColor: Int = Color.WHITE,
    var leftTextSize: Int = 14,
    var titleTextColor: Int = Color.WHITE,
    var titleTextSize: Int = 18,
    var menuTextSize: Int = 14,
    var menuTextColor: Int = Color.WHITE,
    var menuIconSize: Int = 20
)
