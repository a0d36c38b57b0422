/*
 * Makes a dialog whose content, by whichever setContentView overload is set, is pinned to the
 * bottom of the screen. Every path ends in setupWindow, which sets the width to the full screen
 * width and the height to the view's measured height. Width and height arguments only shape the
 * measurement, and a value of 0 or less leaves that axis unconstrained.
 */
package com.lorbebex.biscuit.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec
import com.lorbebex.biscuit.R

open class BiscuitBottomDialog(context: Context) : Dialog(context, R.style.BottomDialog) {

    override fun setContentView(view: View) {
        super.setContentView(view)
        setupWindow(view)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflating against the decor view gives the root its XML layout params without attaching
        // it; then it follows the same path as a View.
        val v = layoutInflater.inflate(layoutResID, window!!.decorView as ViewGroup, false)
        super.setContentView(v)
        setupWindow(v)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view)
        // The params reach only the measurement here; super receives the bare view, and null
        // params measure unconstrained.
        setupWindow(view, params?.width ?: 0, params?.height ?: 0)
    }

    fun setContentView(view: View, width: Int = 0, height: Int = 0) {
        super.setContentView(view)
        setupWindow(view, width, height)
    }

    private fun setupWindow(view: View, width: Int = 0, height: Int = 0) {
        window!!.setGravity(Gravity.BOTTOM)

        val lp = window!!.attributes
        lp.x = 0
        lp.y = 0

        // Window width is always the screen width, whatever width was passed in.
        lp.width = context.resources.displayMetrics.widthPixels

        // A positive size becomes an EXACTLY spec, for example height 600 gives an exact 600-pixel
        // spec; otherwise 0, meaning UNSPECIFIED, measures the natural size.
        view.measure(
            if (width > 0) MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) else 0,
            if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else 0
        )
        lp.height = view.measuredHeight

        window!!.attributes = lp
    }
}
