/*
 * An EditText whose background is a GradientDrawable rebuilt from stored shape, corner, fill,
 * gradient and stroke settings. It can also scale its compound drawables to one width and show a
 * clear glyph at its right edge that empties the text when tapped. The init block reads every
 * setting from XML attributes, builds the background, resizes existing drawables, and prepares the
 * glyph paint and paddings. After that, each public setter stores its value and calls
 * createBackgroundDrawable or resetDrawable again. The clear glyph relies on clearIconIsShow,
 * which the text watcher flips while widening or restoring the right padding; onDrawForeground
 * reads it to paint the glyph, and onTouchEvent reads it to hit-test the widened padding band.
 */
package com.lorbebex.biscuit.widget.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil

import kotlin.math.abs

class BiscuitEdittext(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var shape = 0
    private var usingGradient = false
    private var gradientType = 0
    private var gradientAngle = 0
    private var gradientCenterX = 0f
    private var gradientCenterY = 0f
    private var gradientRadius = 0f
    private var gradientStartColor = 0
    private var gradientCenterColor = 0
    private var gradientEndColor = 0

    private var radius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    private var colorNormal  = 0
    private var colorFocused = 0

    private var strokeWidth = 0
    private var strokeColorNormal = 0
    private var strokeColorFocused = 0
    /**
     * Null means no disabled color, so the stroke list has only the focused and default states; it
     * is never read from XML and is set only by the three-argument setStrokeColor.
     */
    private var strokeColorDisabled: Int? = null

    private var drawableSize = 0

    private var clearIconStyle = 0
    private var clearIconSize = 0f
    private var clearIconColor = 0

    private var enableClear = false

    /**
     * Indexed by gradientAngle, so that value must lie in 0..7; index 0 is TOP_BOTTOM and each
     * next index is the next direction in this list.
     */
    private val gradientOrientations = arrayOf(
        GradientDrawable.Orientation.TOP_BOTTOM,
        GradientDrawable.Orientation.TR_BL,
        GradientDrawable.Orientation.RIGHT_LEFT,
        GradientDrawable.Orientation.BR_TL,
        GradientDrawable.Orientation.BOTTOM_TOP,
        GradientDrawable.Orientation.BL_TR,
        GradientDrawable.Orientation.LEFT_RIGHT,
        GradientDrawable.Orientation.TL_BR
    )

    /**
     * Glyph strings drawn with the icon typeface; clearIconStyle indexes this array, so it must be
     * 0, 1 or 2.
     */
    private val closeIcons = arrayOf(
        context.resources.getString (R.string.icon_close),
        context.resources.getString(R.string.icon_close_circle),
        context.resources.getString(R.string.icon_close_fill_circle)
    )

    /**
     * Corner radii in GradientDrawable order: x/y pairs for top-left, top-right, bottom-right,
     * bottom-left.
     */
    private var radii = FloatArray(8)
    private val paint: Paint
    
    /**
     * Right padding captured once in init, while fixedPaddingRight adds room for the glyph; the
     * watcher switches between the two, so a right padding set later is overwritten on the next
     * toggle.
     */
    private var originPaddingRight = 0
    private var fixedPaddingRight = 0

    /**
     * True while the text is non-empty, but only kept up to date when enableClear is set.
     */
    private var clearIconIsShow = false
    /**
     * X of the last ACTION_DOWN, so a tap clears only when both press and release land in the
     * clear band.
     */
    private var downX = 0f


    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Nothing is drawn unless clearing is enabled and the text is non-empty.
        if (!enableClear || !clearIconIsShow) return
        paint.color = clearIconColor
        paint.textSize = clearIconSize
        // The glyph's left edge sits clearIconSize plus the original right padding in from the
        // right edge, treating the glyph as about as wide as its text size; scrollX is added
        // because the canvas follows the field's horizontal scroll. The baseline centers the glyph
        // vertically: ascent -15, descent 5 and height 60 give (15 - 5) / 2 + 30 = 35.
        val text = closeIcons[clearIconStyle]
        // draw the clear icon at the right edge, vertically centered
        canvas.drawText(text, scrollX + measuredWidth - clearIconSize - originPaddingRight,
            (abs(paint.fontMetrics.ascent) - paint.fontMetrics.descent) / 2 + measuredHeight / 2f,
            paint)
    }



    //clear
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event is always passed on to super, so a tap on the band still places the cursor and
        // focuses the field; clearing is a side effect. Example: width 600 and fixedPaddingRight
        // 70 give a band of x > 530, and both the down and up x must fall in it.
        when(event.action){
            MotionEvent.ACTION_DOWN ->{
                downX = event.x
            }
            MotionEvent.ACTION_UP ->{
                if (enableClear && downX > measuredWidth - fixedPaddingRight && event.x > measuredWidth - fixedPaddingRight && clearIconIsShow){
                    // setText fires afterTextChanged, which hides the glyph and restores the
                    // original padding.
                    setText("")
                }
            }
        }
        return super.onTouchEvent(event)
    }



    /**
     * Applies drawableSize to every attached drawable, then re-sets them as relative drawables:
     * each slot takes the absolute drawable if present, else the relative one, so slot 0 (left)
     * goes to start and slot 2 (right) to end. The relative setter resizes again, which yields the
     * same bounds.
     */
    private fun resetDrawable() {
        for (drawable in compoundDrawables){
            if (drawable != null){ redefineDrawableSize(drawable) }
        }
        for (drawable in compoundDrawablesRelative){
            if (drawable != null){ redefineDrawableSize(drawable)}
        }
        val drawables = arrayOfNulls<Drawable>(4)
        for (i in 0..drawables.lastIndex){
            drawables[i] = compoundDrawables[i] ?: compoundDrawablesRelative[i]
        }
        setCompoundDrawablesRelative(drawables[0],drawables[1],drawables[2],drawables[3])
    }


    /**
     * Builds a fresh drawable from all stored fields on every call, so setters can run in any
     * order and the latest value of each field applies.
     */
    private fun createBackgroundDrawable():GradientDrawable{
        val drawable: GradientDrawable = GradientDrawable()
        drawable.shape = shape
        drawable.cornerRadii = radii
        //gradient mode
        if (usingGradient){
            val colors = ArrayList<Int>()
            // A value of 0 means unset and is dropped, so fully transparent black cannot be used
            // as a gradient stop. With fewer than two non-zero stops, the remaining one (or
            // transparent) is repeated so the gradient always has at least two.
            for (color in intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)){
                if (color != 0) colors.add(color)
            }
            // Example: start red, center 0, end blue gives [red, blue]; only the center set gives
            // [c, c]; all zero gives [0, 0].
            while (colors.size < 2) colors.add(colors.firstOrNull() ?: 0)
            drawable.colors = colors.toIntArray()
            drawable.gradientType = gradientType
            drawable.setGradientCenter(gradientCenterX, gradientCenterY)
            drawable.gradientRadius = gradientRadius
            // A gradientAngle outside 0..7 throws ArrayIndexOutOfBoundsException here.
            drawable.orientation = gradientOrientations[gradientAngle]
        }else{
            //normal mode
            drawable.color = createColorStateList(colorNormal, colorFocused)
        }
        // The stroke gets its own list so that a disabled color can be added to it.
        drawable.setStroke(strokeWidth, createStrokeColorStateList())
        return drawable
    }

    /**
     * ColorStateList returns the color of the first state set the view matches, so
     * focused-and-enabled must come before the empty set, which matches every state; a disabled
     * view gets colorNormal even when focused.
     */
    private fun createColorStateList(colorNormal: Int, colorFocused: Int): ColorStateList {
        val colors = intArrayOf(colorFocused, colorNormal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled)
        states[1] = intArrayOf()
        return ColorStateList(states,colors)
    }

    private fun createStrokeColorStateList(): ColorStateList {
        // Without a disabled color, this falls back to the two-state list.
        val disabled = strokeColorDisabled ?: return createColorStateList(strokeColorNormal, strokeColorFocused)
        val colors = intArrayOf(disabled, strokeColorFocused, strokeColorNormal)
        // -state_enabled matches only when the view is not enabled; it comes first so a disabled
        // view takes that color even while focused.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_focused, android.R.attr.state_enabled),
            intArrayOf()
        )
        return ColorStateList(states, colors)
    }

    /**
     * Bounds must be set because TextView.setCompoundDrawables draws each drawable at its existing
     * bounds.
     */
    private fun redefineDrawableSize(drawable: Drawable){
        val sizes = getAvailableSize(drawable)
        drawable.setBounds(0,0,sizes[0],sizes[1])
    }

    // with a drawableSize set, scale the width to it and keep the aspect ratio
    private fun getAvailableSize(drawable: Drawable): IntArray {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Example: intrinsic 48x24 with drawableSize 36 gives height 24 / (48 / 36) = 18, so the
        // bounds are 36x18; with drawableSize 0 the intrinsic size is kept.
        return if (drawableSize > 0) {
            intArrayOf(drawableSize, (intrinsicHeight / (intrinsicWidth.toFloat() / drawableSize)).toInt())
        } else {
            intArrayOf(intrinsicWidth, intrinsicHeight)
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Setter
    ///////////////////////////////////////////////////////////////////////////

    fun setShape(shape: Int) {
        // Each setter here stores its value and rebuilds the whole background, replacing the
        // previous drawable.
        this.shape = shape
        background = createBackgroundDrawable()
    }

    fun setUsingGradient(usingGradient: Boolean) {
        this.usingGradient = usingGradient
        background = createBackgroundDrawable()
    }

    fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
        background = createBackgroundDrawable()
    }

    fun setGradientAngle(gradientAngle: Int) {
        // Must be 0..7, since it indexes gradientOrientations.
        this.gradientAngle = gradientAngle
        background = createBackgroundDrawable()
    }


    /**
     * A 0 stop is dropped when the gradient is built, so passing 0 leaves that stop out.
     */
    fun setGradientColor(start: Int, center: Int, end: Int){
        gradientStartColor = start
        gradientCenterColor = center
        gradientEndColor = end
        background = createBackgroundDrawable()
    }

    fun setGradientCenter(centerX: Float, centerY: Float){
        gradientCenterX = centerX
        gradientCenterY = centerY
        background = createBackgroundDrawable()
    }


    fun setRadius(radius: Float) {
        this.radius = radius
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
        // The radius field itself is not read by createBackgroundDrawable; only radii shapes the
        // corners.
        radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        background = createBackgroundDrawable()
    }

    fun setRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
        // The arguments list bottom-left before bottom-right, but radii follows GradientDrawable
        // order, which puts bottom-right third.
        radii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
        )
        background = createBackgroundDrawable()
    }

    /**
     * Routed to the two-color version so a plain color keeps the shaped, stroked background
     * instead of replacing it; the same color serves normal and focused.
     */
    override fun setBackgroundColor(color: Int){
        setBackgroundColor(color,color)
    }

    fun setBackgroundColor(colorNormal: Int, colorFocused : Int ){
        this.colorNormal = colorNormal
        this.colorFocused = colorFocused
        background = createBackgroundDrawable()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        background = createBackgroundDrawable()
    }

    /**
     * Clears any disabled color so the two-state list is used again.
     */
    fun setStrokeColor(color: Int){
        strokeColorNormal = color
        strokeColorFocused = color
        strokeColorDisabled = null
        background = createBackgroundDrawable()
    }

    fun setStrokeColor(colorNormal: Int, colorPressed: Int, colorDisabled: Int){
        strokeColorNormal = colorNormal
        // The pressed color fills the focused-and-enabled slot; the list has no pressed state.
        strokeColorFocused = colorPressed
        strokeColorDisabled = colorDisabled
        background = createBackgroundDrawable()
    }

    fun setDrawableSize(size: Int){
        drawableSize = size
        // Only drawables already attached are resized here; later ones are sized by the
        // setCompoundDrawables overrides, which read drawableSize.
        resetDrawable()
    }

    fun setDrawableLeft(resId: Int){
        // Ids of 0 or less are ignored; each of these four setters passes null for the other
        // sides, so it removes any drawable there.
        if (resId > 0) setCompoundDrawables(ContextCompat.getDrawable(context,resId), null, null, null)
    }

    fun setDrawableTop(resId: Int){
        if (resId > 0) setCompoundDrawables(null, ContextCompat.getDrawable(context,resId), null, null)
    }

    fun setDrawableRight(resId: Int){
        if (resId > 0) setCompoundDrawables(null, null, ContextCompat.getDrawable(context,resId), null)
    }

    fun setDrawableBottom(resId: Int){
        if (resId > 0) setCompoundDrawables(null, null, null, ContextCompat.getDrawable(context,resId))
    }

    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
        // Resizing before super keeps every path that sets absolute drawables, including the four
        // setters above, at drawableSize.
        if (left != null) redefineDrawableSize(left)
        if (top != null) redefineDrawableSize(top)
        if (right != null) redefineDrawableSize(right)
        if (bottom != null) redefineDrawableSize(bottom)
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun setCompoundDrawablesRelative(start: Drawable?, top: Drawable?, end: Drawable?, bottom: Drawable?) {
        if (start != null) redefineDrawableSize(start)
        if (top != null) redefineDrawableSize(top)
        if (end != null) redefineDrawableSize(end)
        if (bottom != null) redefineDrawableSize(bottom)
        super.setCompoundDrawablesRelative(start, top, end, bottom)
    }




    /**
     * drawableSize is only known once the attributes below are read, so resetDrawable afterwards
     * rescales any drawables already attached.
     */
    init {
        context.obtainStyledAttributes(attrs,R.styleable.BiscuitEdittext).apply {
            shape = getInt(R.styleable.BiscuitEdittext_biscuit_shape, GradientDrawable.RECTANGLE)
            usingGradient = getBoolean(R.styleable.BiscuitEdittext_biscuit_usingGradient, false)
            gradientType = getInt(R.styleable.BiscuitEdittext_biscuit_gradientType,GradientDrawable.LINEAR_GRADIENT)
            gradientAngle = getInt(R.styleable.BiscuitEdittext_biscuit_gradientAngle,0)
            gradientCenterX = getFloat(R.styleable.BiscuitEdittext_biscuit_gradientCenterX, 0f)
            gradientCenterY = getFloat(R.styleable.BiscuitEdittext_biscuit_gradientCenterY,0f)
            gradientRadius = getFloat(R.styleable.BiscuitEdittext_biscuit_gradientRadius,0f)
            gradientStartColor = getInt(R.styleable.BiscuitEdittext_biscuit_gradientStartColor,0)
            gradientCenterColor = getInt(R.styleable.BiscuitEdittext_biscuit_gradientCenterColor,0)
            gradientEndColor = getInt(R.styleable.BiscuitEdittext_biscuit_gradientEndColor,0)

            radius = getDimension(R.styleable.BiscuitEdittext_biscuit_radius, 0f)
            // Each corner falls back to biscuit_radius when not given.
            topLeftRadius = getDimension(R.styleable.BiscuitEdittext_biscuit_topLeftRadius, radius)
            topRightRadius = getDimension(R.styleable.BiscuitEdittext_biscuit_topRightRadius, radius)
            bottomLeftRadius = getDimension(R.styleable.BiscuitEdittext_biscuit_bottomLeftRadius, radius)
            bottomRightRadius = getDimension(R.styleable.BiscuitEdittext_biscuit_bottomRightRadius, radius)

            colorNormal = getColor(R.styleable.BiscuitEdittext_biscuit_colorNormal, 0)
            // Focused fill and stroke default to their normal colors, so without them focus
            // changes nothing visible.
            colorFocused = getColor(R.styleable.BiscuitEdittext_biscuit_colorFocused, colorNormal)

            strokeWidth = getDimensionPixelSize(R.styleable.BiscuitEdittext_biscuit_strokeWidth, 0)
            strokeColorNormal = getColor(R.styleable.BiscuitEdittext_biscuit_strokeColorNormal, 0)
            strokeColorFocused = getColor(R.styleable.BiscuitEdittext_biscuit_strokeColorFocused,strokeColorNormal)

            drawableSize = getDimensionPixelSize(R.styleable.BiscuitEdittext_biscuit_drawableSize, 0)

            // The default 2 selects the third glyph in closeIcons.
            clearIconStyle = getInt(R.styleable.BiscuitEdittext_biscuit_clearIconStyle, 2)
            clearIconSize = getDimension(R.styleable.BiscuitEdittext_biscuit_clearIconSize,ScreenUtil.toDp(20, context).toFloat())
            clearIconColor = getColor(R.styleable.BiscuitEdittext_biscuit_clearIconColor, Color.parseColor("#E5E5E5"))

            enableClear = getBoolean(R.styleable.BiscuitEdittext_biscuit_enableClear, false)

            // The TypedArray must be recycled once and not read after this.
            recycle()
        }

        // Same GradientDrawable corner order as the four-argument setRadius.
        radii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)

        background = createBackgroundDrawable()

        resetDrawable()

        // The paint uses the icon typeface from assets, so the closeIcons strings render as
        // glyphs; it is read only in onDrawForeground.
        paint = TextPaint().apply {
            isAntiAlias = true
            typeface = Typeface.createFromAsset(context.assets,context.resources.getString(R.string.icon_typeface))
        }

        originPaddingRight = paddingRight
        // Example: right padding 20, clearIconSize 40 and ScreenUtil.toDp(5, context) returning 10
        // give 70.
        fixedPaddingRight = originPaddingRight + (clearIconSize + ScreenUtil.toDp(5, context)).toInt()

        // The initial state follows the XML text, with the same padding change that afterTextChanged
        // applies.
        clearIconIsShow = !text.isNullOrEmpty()
        // Without this, text set in XML would show the glyph only after the first edit changed the
        // padding.
        if (enableClear && clearIconIsShow) setPadding(paddingLeft, paddingTop, fixedPaddingRight, paddingBottom)

        addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // enableClear has no setter, so when it is off in XML the watcher never changes
                // the flag or padding.
                if (!enableClear) return
                if (s.isNullOrEmpty()){
                    // Acts only on empty/non-empty transitions, so ordinary typing does not reset
                    // the padding on every change.
                    if (!clearIconIsShow) return
                    clearIconIsShow = false
                    setPadding(paddingLeft, getPaddingTop(), originPaddingRight, paddingBottom)
                    // Requests a redraw so onDrawForeground hides or shows the glyph to match the
                    // new state.
                    postInvalidate()
                }else{
                    if (clearIconIsShow) return
                    clearIconIsShow = true
                    setPadding(paddingLeft, getPaddingTop(), fixedPaddingRight, paddingBottom)
                    postInvalidate()
                }
            }
        })
    }
}
