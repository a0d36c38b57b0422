package com.lorbebex.biscuit

/**
 * Opaque ARGB literals are Long in Kotlin; toInt() keeps their bits as Int.
 */
data class LoadingViewConfig(
        var size: Int = 30,
        var strokeWidth: Int = 3,
        var color1: Int = 0xfff4433c.toInt(),
        var color2: Int = 0xffffbc32.toInt(),
        var color3: Int = 0xff0aa858.toInt()
)
