/*
 * Wraps FrameLayout so BiscuitViewGroupHelper is set up from the same attributes, is told of every
 * size change and gets the canvas with a lambda that runs FrameLayout's own child drawing.
 */
package com.lorbebex.biscuit.widget.container

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

open class BiscuitFrameLayout(
    context: Context, attrs: AttributeSet? = null

) : FrameLayout(context, attrs) {

    //特效辅助
    private val helper = BiscuitViewGroupHelper()

    init {
        helper.init(context, attrs, this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The lambda lets the helper run the superclass drawing of children itself.
        helper.dispatchDraw({ super.dispatchDraw(canvas) }, canvas)
    }

    val viewHelper: BiscuitViewGroupHelper
        get() = helper
}
