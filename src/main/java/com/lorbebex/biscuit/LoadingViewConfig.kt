package com.lorbebex.biscuit

/**
 * The three loading colours default to the shared Google red, yellow and green.
 */
data class LoadingViewConfig(
        var size: Int = 30,
        var strokeWidth: Int = 3,
        var color1: Int = COLOR_GOOGLE_RED,
        var color2: Int = COLOR_GOOGLE_YELLOW,
        var color3: Int = COLOR_GOOGLE_GREEN
)
