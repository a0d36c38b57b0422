package com.lorbebex.biscuit

/**
 * Colour literals above 0x7fffffff are Long in Kotlin, so toInt() keeps their ARGB bits as Int;
 * rippleColor 0x80ffffff is half-transparent white.
 */
data class ButtonConfig(
    // base
    var usingRipple: Boolean = true,
    var rippleColor: Int = 0x80ffffff.toInt(),
    var radius: Int = 5,
    var colorNormal: Int = 0xffe5e5e5.toInt(),
    var colorPressed: Int = 0,
    var colorDisabled: Int = 0xffe5e5e5.toInt(),
    var strokeWidth: Int = 0,
    var strokeColorNormal: Int = 0,
    var strokeColorPressed: Int = 0,
    var strokeColorDisabled: Int = 0xffc5c5c5.toInt(),

    // text
    var textSize: Int = 14,
    var textColorNormal: Int = 0xff333333.toInt(),
    var textColorPressed: Int = 0,
    var textColorDisabled: Int = 0xff999999.toInt(),
    var typeface: String? = null,

    // icon
    var iconSize: Int = 24,
    var iconPadding: Int = 10,

    // loading
    var loadingSize: Int = 24,
    var activeTranslationZ: Int = 5
)
