package com.lorbebex.biscuit

/**
 * textColor is an ARGB int.
 */
data class TextConfig(
        var textSize: Int = 14,
        var textColor: Int = COLOR_333333,
        var typeface: String? = null
)
