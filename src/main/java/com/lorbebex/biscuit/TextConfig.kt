package com.lorbebex.biscuit

/**
 * textColor is ARGB; toInt() turns the Long literal 0xff333333 into Int.
 */
data class TextConfig(
        var textSize: Int = 14,
        var textColor: Int = 0xff333333.toInt(),
        var typeface: String? = null
)
