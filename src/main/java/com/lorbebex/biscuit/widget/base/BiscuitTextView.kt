package com.lorbebex.biscuit.widget.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.TextConfig
import com.lorbebex.biscuit.utils.toSp

import org.json.JSONArray

/**
 * TextView whose background is a shape drawn from its own attributes: shape, corners, stroke,
 * gradient, and a normal and a pressed color. Text size, color and typeface fall back to
 * Biscuit.globalConfig.textViewConfig when the XML does not give them.
 */
class BiscuitTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    // 文本全局配置
    private val config: TextConfig = Biscuit.globalConfig.textViewConfig

    // 形状
    private var shape = 0

    // 渐变
    private var usingGradient = false
    private var gradientType = 0
    private var gradientAngle = 0
    private var gradientCenterX = 0f
    private var gradientCenterY = 0f
    private var gradientRadius = 0f
    private var gradientStartColor = 0
    private var gradientCenterColor = 0
    private var gradientEndColor = 0

    // 圆角
    private var radius = 0f
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    // 背景色：正常，按下
    private var colorNormal = 0
    private var colorPressed = 0

    // 边线
    private var strokeWidth = 0
    private var strokeColorNormal = 0
    private var strokeColorPressed = 0

    // 图标大小，0 表示使用图片原始大小
    private var drawableSize = 0

    /**
     * Index 0 to 7 turns the gradient in 45° steps, starting from top-to-bottom.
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

    private var radii = FloatArray(8)

    /**
     * 是否使用渐变背景
     */
    var isUsingGradient: Boolean
        get() = usingGradient
        set(value) {
            usingGradient = value
            background = createBackgroundDrawable()
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BiscuitTextView)
        shape = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_shape, GradientDrawable.RECTANGLE)
        usingGradient = typedArray.getBoolean(R.styleable.BiscuitTextView_biscuit_usingGradient, false)
        gradientType = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_gradientType, GradientDrawable.LINEAR_GRADIENT)
        gradientAngle = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_gradientAngle, 0)
        gradientCenterX = typedArray.getFloat(R.styleable.BiscuitTextView_biscuit_gradientCenterX, 0f)
        gradientCenterY = typedArray.getFloat(R.styleable.BiscuitTextView_biscuit_gradientCenterY, 0f)
        gradientRadius = typedArray.getFloat(R.styleable.BiscuitTextView_biscuit_gradientRadius, 0f)
        // Gradient colors of 0 count as unset and are left out of the gradient.
        gradientStartColor = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_gradientStartColor, 0)
        gradientCenterColor = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_gradientCenterColor, 0)
        gradientEndColor = typedArray.getInt(R.styleable.BiscuitTextView_biscuit_gradientEndColor, 0)

        radius = typedArray.getDimension(R.styleable.BiscuitTextView_biscuit_radius, 0f)
        // Each corner falls back to radius, so radius is read first.
        topLeftRadius = typedArray.getDimension(R.styleable.BiscuitTextView_biscuit_topLeftRadius, radius)
        topRightRadius = typedArray.getDimension(R.styleable.BiscuitTextView_biscuit_topRightRadius, radius)
        bottomLeftRadius = typedArray.getDimension(R.styleable.BiscuitTextView_biscuit_bottomLeftRadius, radius)
        bottomRightRadius = typedArray.getDimension(R.styleable.BiscuitTextView_biscuit_bottomRightRadius, radius)

        colorNormal = typedArray.getColor(R.styleable.BiscuitTextView_biscuit_colorNormal, 0)
        // Without a pressed color, pressing keeps the normal color. The stroke works the same way.
        colorPressed = typedArray.getColor(R.styleable.BiscuitTextView_biscuit_colorPressed, colorNormal)

        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.BiscuitTextView_biscuit_strokeWidth, 0)
        strokeColorNormal = typedArray.getColor(R.styleable.BiscuitTextView_biscuit_strokeColorNormal, 0)
        strokeColorPressed = typedArray.getColor(R.styleable.BiscuitTextView_biscuit_strokeColorPressed, strokeColorNormal)

        drawableSize = typedArray.getDimensionPixelSize(R.styleable.BiscuitTextView_biscuit_drawableSize, 0)

        // The text defaults from the global config apply only where the XML gives no value.
        if (!typedArray.hasValue(R.styleable.BiscuitTextView_android_textSize)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize.toSp(context))
        }
        if (!typedArray.hasValue(R.styleable.BiscuitTextView_android_textColor)) {
            setTextColor(config.textColor)
        }
        val typefacePath = typedArray.getString(R.styleable.BiscuitTextView_biscuit_typeface) ?: config.typeface
        typedArray.recycle()

        if (!typefacePath.isNullOrEmpty()) {
            try {
                // The typeface is an asset path. If it cannot be loaded, the default typeface stays.
                typeface = Typeface.createFromAsset(context.assets, typefacePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // x/y pairs clockwise from top-left, so bottom-right comes before bottom-left.
        radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )

        background = createBackgroundDrawable()

        resetDrawable()
    }

    private fun createBackgroundDrawable(): GradientDrawable {
        // A new drawable is built on every change, so every earlier setting carries over.
        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.cornerRadii = radii
        if (usingGradient) {
            // Stops equal to 0 are dropped; with fewer than two left, the remaining one (or
            // transparent) is repeated so the gradient always has at least two.
            val colors = mutableListOf<Int>()
            for (color in intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)) {
                if (color != 0) colors.add(color)
            }
            while (colors.size < 2) colors.add(colors.firstOrNull() ?: 0)
            drawable.colors = colors.toIntArray()
            drawable.gradientType = gradientType
            drawable.setGradientCenter(gradientCenterX, gradientCenterY)
            drawable.gradientRadius = gradientRadius
            // gradientAngle is an index from 0 to 7, not degrees.
            drawable.orientation = gradientOrientations[gradientAngle]
        } else {
            drawable.color = createColorStateList(colorNormal, colorPressed)
        }
        drawable.setStroke(strokeWidth, createColorStateList(strokeColorNormal, strokeColorPressed))
        return drawable
    }

    private fun createColorStateList(normal: Int, pressed: Int): ColorStateList {
        // The first matching state set wins and the empty set matches everything, so the pressed
        // entry comes first.
        val colors = intArrayOf(pressed, normal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        states[1] = intArrayOf()
        return ColorStateList(states, colors)
    }

    /**
     * Applies drawableSize to the compound drawables that are already set, from XML or code.
     */
    private fun resetDrawable() {
        for (drawable in compoundDrawables) {
            if (drawable != null) redefineDrawableSize(drawable)
        }
        for (drawable in compoundDrawablesRelative) {
            if (drawable != null) redefineDrawableSize(drawable)
        }
        // An absolute drawable wins over a relative one on the same side.
        val drawables = arrayOfNulls<Drawable>(4)
        for (i in 0..drawables.lastIndex) {
            drawables[i] = compoundDrawables[i] ?: compoundDrawablesRelative[i]
        }
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    private fun redefineDrawableSize(drawable: Drawable) {
        val sizes = getAvailableSize(drawable)
        drawable.setBounds(0, 0, sizes[0], sizes[1])
    }

    // With a drawableSize the width becomes that size and the height keeps the aspect ratio.
    private fun getAvailableSize(drawable: Drawable): IntArray {
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        return if (drawableSize > 0) {
            intArrayOf(drawableSize, (intrinsicHeight / (intrinsicWidth.toFloat() / drawableSize)).toInt())
        } else {
            intArrayOf(intrinsicWidth, intrinsicHeight)
        }
    }

    /**
     * setCompoundDrawables draws with each drawable's own bounds, so they are sized here first.
     */
    override fun setCompoundDrawables(left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?) {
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

    ///////////////////////////////////////////////////////////////////////////
    // Setter
    ///////////////////////////////////////////////////////////////////////////

    // 设置渐变角度
    fun setGradientAngle(angle: Int) {
        gradientAngle = angle
        background = createBackgroundDrawable()
    }

    // 设置渐变色
    fun setGradientColor(start: Int, center: Int, end: Int) {
        gradientStartColor = start
        gradientCenterColor = center
        gradientEndColor = end
        background = createBackgroundDrawable()
    }

    // 设置圆角
    fun setRadius(radius: Float) {
        this.radius = radius
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
        radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        background = createBackgroundDrawable()
    }

    fun setRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float, bottomRightRadius: Float) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
        // cornerRadii order: top-left, top-right, bottom-right, bottom-left.
        radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        background = createBackgroundDrawable()
    }

    /**
     * Routes the platform call into the shape drawable, so corners and stroke stay; pressed and
     * normal get the same color.
     */
    override fun setBackgroundColor(color: Int) {
        setBackgroundColor(color, color)
    }

    // 设置背景颜色：正常，按下
    fun setBackgroundColor(colorNormal: Int, colorPressed: Int) {
        this.colorNormal = colorNormal
        this.colorPressed = colorPressed
        background = createBackgroundDrawable()
    }

    // 设置边框宽度
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        background = createBackgroundDrawable()
    }

    // 设置边框颜色
    fun setStrokeColor(color: Int) {
        strokeColorNormal = color
        strokeColorPressed = color
        background = createBackgroundDrawable()
    }

    // 设置文字颜色：正常，按下
    fun setTextColor(colorNormal: Int, colorPressed: Int) {
        setTextColor(createColorStateList(colorNormal, colorPressed))
    }

    // 设置图标大小
    fun setDrawableSize(size: Int) {
        drawableSize = size
        resetDrawable()
    }

    fun setDrawableLeft(resId: Int) {
        // Ids of 0 or below are ignored. Any other side set earlier is replaced with null.
        if (resId > 0) setCompoundDrawables(ContextCompat.getDrawable(context, resId), null, null, null)
    }

    fun setDrawableRight(resId: Int) {
        if (resId > 0) setCompoundDrawables(null, null, ContextCompat.getDrawable(context, resId), null)
    }

    /**
     * Applies size rules to the current text. rules is a JSON array such as
     * [{start:0,end:1,textSize:10}]: characters from start to end (exclusive) get textSize, in sp.
     */
    fun setTextRules(rules: String) {
        val spannable = SpannableString(text)
        val array = JSONArray(rules)
        for (i in 0 until array.length()) {
            val rule = array.getJSONObject(i)
            val start = rule.getInt("start")
            val end = rule.getInt("end")
            if (rule.has("textSize")) {
                spannable.setSpan(
                    AbsoluteSizeSpan(rule.getInt("textSize").toSp(context).toInt()),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        text = spannable
    }
}
