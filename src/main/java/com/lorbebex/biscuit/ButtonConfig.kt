package com.lorbebex.biscuit

/**
 * Colours are ARGB ints; the defaults are the shared COLOR_ values of BiscuitConfig.kt.
 */
data class ButtonConfig(
    // base
    var usingRipple: Boolean = true,
    var rippleColor: Int = COLOR_RIPPLE,
    var radius: Int = 5,
    var colorNormal: Int = COLOR_E5E5E5,
    var colorPressed: Int = 0,
    var colorDisabled: Int = COLOR_E5E5E5,
    var strokeWidth: Int = 0,
    var strokeColorNormal: Int = 0,
    var strokeColorPressed: Int = 0,
    var strokeColorDisabled: Int = COLOR_C5C5C5,

    // text
    var textSize: Int = 14,
    var textColorNormal: Int = COLOR_333333,
    var textColorPressed: Int = 0,
    var textColorDisabled: Int = COLOR_999999,
    var typeface: String? = null,

    // icon
    var iconSize: Int = 24,
    var iconPadding: Int = 10,

    // loading
    var loadingSize: Int = 24,
    var activeTranslationZ: Int = 5
)
