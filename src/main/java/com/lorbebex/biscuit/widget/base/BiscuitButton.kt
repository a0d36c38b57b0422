/*
 * Builds a button from a horizontal, centered LinearLayoutCompat that holds a loading spinner, an
 * optional icon and a text label, with a GradientDrawable background that is optionally wrapped in
 * a RippleDrawable. The init block reads styled attributes into private fields, falling back to
 * Biscuit.globalConfig.buttonConfig, then builds the corner radii array and the child views from
 * those fields. Background setters write their fields and call initBackground, which rebuilds the
 * whole drawable; text, icon and loading setters change the existing child views directly. The
 * loading view always sits at child index 0, and the icon and text follow it in the order given by
 * iconPosition.
 */
package com.lorbebex.biscuit.widget.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.toDp
import com.lorbebex.biscuit.utils.toSp
import com.lorbebex.biscuit.widget.loading.BiscuitLoadingView

/**
 * With a null attributeSet, every field takes its global config value or hard-coded default.
 */
@Suppress("unused")
class BiscuitButton constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayoutCompat(context, attributeSet) {

    /**
     * Only LEFT.value is ever compared, so any stored iconPosition other than 0, including values
     * from XML, places the icon after the text.
     */
    enum class IconPosition(val value: Int) {
        LEFT(0),
        RIGHT(2)
    }

    /**
     * Indexed directly by gradientAngle, so that value must lie in 0..7; any other value throws
     * ArrayIndexOutOfBoundsException when the gradient background is built.
     */
    private val gradientOrientations =
        arrayOf(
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
     * Replaced with a fresh TextView every time addTextView runs, including from setIconPosition.
     */
    private lateinit var textView: TextView
    /**
     * Replaced with a fresh ImageView every time addImageView runs, including from
     * setIconPosition.
     */
    private lateinit var imageView: ImageView
    /**
     * Created once in addProgressView and never replaced; setLoading, setLoadingSize and
     * setLoadingColors all act on this instance.
     */
    private lateinit var loadingView: BiscuitLoadingView
    // 按钮全局配置
    private val config = Biscuit.globalConfig.buttonConfig

    // 形状
    private var shape = 0

    // 是否使用水波纹背景
    private var usingRipple = true

    // 水波纹颜色
    private var rippleColor = 0

    // 是否使用渐变背景
    private var usingGradient = false
    /**
     * Passed straight to GradientDrawable, so 0, 1 and 2 select linear, radial and sweep;
     * gradientRadius only affects the radial type.
     */
    private var gradientType = 0
    private var gradientAngle = 0
    private var gradientCenterX = 0f
    private var gradientCenterY = 0f
    private var gradientRadius = 0f
    /**
     * A zero in any of these three colors means unset, and createBackgroundDrawable drops it from
     * the stop list.
     */
    private var gradientStartColor = 0
    private var gradientCenterColor = 0
    private var gradientEndColor = 0

    // 按钮圆角
    private var radius = 0f
    /**
     * Each corner defaults to radius when its own attribute is absent, so biscuit_radius sets all
     * four corners and a corner attribute overrides only that corner.
     */
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f

    // 依次为：正常，按下，禁用
    private var colorNormal = 0
    /**
     * In init, a zero config pressed color means same as normal: with config.colorPressed 0 and
     * colorNormal red, pressing shows red. The stroke and text pressed colors follow the same
     * rule.
     */
    private var colorPressed = 0
    private var colorDisabled = 0

    // 边线
    private var strokeWidth = 0
    private var strokeColorNormal = 0
    private var strokeColorPressed = 0
    private var strokeColorDisabled = 0

    // 按钮文字
    private var text: String? = ""
    private var textSize = 0f
    private var textColorNormal = 0
    private var textColorPressed = 0
    private var textColorDisabled = 0
    /**
     * Asset path for Typeface.createFromAsset; null or empty keeps the TextView's default
     * typeface.
     */
    private var typeface: String? = ""

    // 图标
    private var iconResId = 0
    private var iconSize = 0
    private var iconPosition = 0
    private var iconPadding = 0

    // 加载状态
    private var loading = false
    private var loadingSize = 0

    // 是否禁用
    private var disabled = false

    // 按下海拔距离
    private var activeTranslationZ = 0
    // 是否启用按下海拔距离
    private var enableActiveTranslationZ = false

    /**
     * Eight values in the order GradientDrawable.cornerRadii and RoundRectShape expect: x then y
     * for top-left, top-right, bottom-right and bottom-left. The fill and the ripple mask both
     * read this array.
     */
    private var radii = floatArrayOf()

    /**
     * Order matters here: radii must be filled before initBackground, and addProgressView must run
     * before setLoading, which touches loadingView. The typed array is recycled only after every
     * attribute has been read.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BiscuitButton)
        shape = typedArray.getInt(R.styleable.BiscuitButton_biscuit_shape, 0)
        usingRipple = typedArray.getBoolean(R.styleable.BiscuitButton_biscuit_usingRipple, config.usingRipple)
        rippleColor = typedArray.getColor(R.styleable.BiscuitButton_biscuit_rippleColor, config.rippleColor)
        usingGradient = typedArray.getBoolean(R.styleable.BiscuitButton_biscuit_usingGradient, false)
        gradientType = typedArray.getInt(R.styleable.BiscuitButton_biscuit_gradientType, 0)
        gradientAngle = typedArray.getInt(R.styleable.BiscuitButton_biscuit_gradientAngle, 0)
        gradientCenterX = typedArray.getFloat(R.styleable.BiscuitButton_biscuit_gradientCenterX, 0f)
        gradientCenterY = typedArray.getFloat(R.styleable.BiscuitButton_biscuit_gradientCenterY, 0f)
        gradientRadius = typedArray.getFloat(R.styleable.BiscuitButton_biscuit_gradientRadius, 0f)
        gradientStartColor = typedArray.getInt(R.styleable.BiscuitButton_biscuit_gradientStartColor, 0)
        gradientCenterColor = typedArray.getInt(R.styleable.BiscuitButton_biscuit_gradientCenterColor, 0)
        gradientEndColor = typedArray.getInt(R.styleable.BiscuitButton_biscuit_gradientEndColor, 0)
        radius = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_radius, config.radius.toDp(context))
        topLeftRadius = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_topLeftRadius, radius)
        topRightRadius = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_topRightRadius, radius)
        bottomLeftRadius = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_bottomLeftRadius, radius)
        bottomRightRadius = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_bottomRightRadius, radius)
        colorNormal = typedArray.getColor(R.styleable.BiscuitButton_biscuit_colorNormal, config.colorNormal)
        colorPressed = typedArray.getColor(R.styleable.BiscuitButton_biscuit_colorPressed, if (config.colorPressed == 0)  colorNormal else config.colorPressed)
        colorDisabled = typedArray.getColor(R.styleable.BiscuitButton_biscuit_colorDisabled, config.colorDisabled)
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.BiscuitButton_biscuit_strokeWidth, config.strokeWidth)
        strokeColorNormal = typedArray.getColor(R.styleable.BiscuitButton_biscuit_strokeColorNormal, config.strokeColorNormal)
        strokeColorPressed = typedArray.getColor(R.styleable.BiscuitButton_biscuit_strokeColorPressed, if (config.strokeColorPressed == 0) strokeColorNormal else config.strokeColorPressed)
        strokeColorDisabled = typedArray.getColor(R.styleable.BiscuitButton_biscuit_strokeColorDisabled, config.strokeColorDisabled)
        text = typedArray.getString(R.styleable.BiscuitButton_biscuit_text)
        textSize = typedArray.getDimension(R.styleable.BiscuitButton_biscuit_textSize, config.textSize.toSp(context))
        textColorNormal = typedArray.getColor(R.styleable.BiscuitButton_biscuit_textColorNormal, config.textColorNormal)
        textColorPressed = typedArray.getColor(R.styleable.BiscuitButton_biscuit_textColorPressed, if (config.textColorPressed == 0) textColorNormal else config.textColorPressed)
        textColorDisabled = typedArray.getColor(R.styleable.BiscuitButton_biscuit_textColorDisabled, config.textColorDisabled)
        typeface = typedArray.getString(R.styleable.BiscuitButton_biscuit_typeface) ?: config.typeface
        iconResId = typedArray.getResourceId(R.styleable.BiscuitButton_biscuit_icon, 0)
        iconSize = typedArray.getDimensionPixelSize(R.styleable.BiscuitButton_biscuit_iconSize, config.iconSize.toDp(context).toInt())
        iconPosition = typedArray.getInt(R.styleable.BiscuitButton_biscuit_iconPosition, IconPosition.LEFT.value)
        iconPadding = typedArray.getDimensionPixelSize(R.styleable.BiscuitButton_biscuit_iconPadding, config.iconPadding.toDp(context).toInt())
        loading = typedArray.getBoolean(R.styleable.BiscuitButton_biscuit_loading, false)
        loadingSize = typedArray.getDimensionPixelSize(R.styleable.BiscuitButton_biscuit_loadingSize, config.loadingSize.toDp(context).toInt())
        disabled = typedArray.getBoolean(R.styleable.BiscuitButton_biscuit_disabled, false)
        activeTranslationZ = typedArray.getDimensionPixelSize(R.styleable.BiscuitButton_biscuit_activeTranslationZ, config.activeTranslationZ.toDp(context).toInt())
        // Any positive size turns on the press lift in onTouchEvent; 0 leaves it off.
        enableActiveTranslationZ = activeTranslationZ > 0
        typedArray.recycle()
        radii = floatArrayOf(
            topLeftRadius,
            topLeftRadius,
            topRightRadius,
            topRightRadius,
            bottomRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            bottomLeftRadius
        )
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Set for the initial state and recomputed by setLoading on the last init line, so a
        // button that starts disabled or loading is not clickable.
        isClickable = !disabled && !loading
        initBackground()
        addProgressView()
        // The loading view was added first, so the children end up as loading, icon, text or as
        // loading, text, icon; setIconPosition relies on this layout.
        if (iconPosition == IconPosition.LEFT.value) {
            addImageView()
            addTextView()
        } else {
            addTextView()
            addImageView()
        }
        setLoading(loading)
    }

    /**
     * super.onMeasure measures the children first; they are measured again against the button's
     * own specs so that the measured sizes below reflect the current text and icon.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(textView, widthMeasureSpec, heightMeasureSpec)
        measureChild(imageView, widthMeasureSpec, heightMeasureSpec)
        measureChild(loadingView, widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // 按钮实际内容的宽高
        var contentWidth = 0
        var contentHeight = 0
        // Under AT_MOST or UNSPECIFIED the width is the sum of paddings, visible child widths and
        // iconPadding when the icon shows. For example, 12 + 12 padding, 60 text, 20 icon, 20 loading and 8 icon
        // padding give 132 px. Child margins are not added.
        if (widthMode != MeasureSpec.EXACTLY) {
            contentWidth += paddingLeft
            contentWidth += paddingRight
            contentWidth += textView.measuredWidth
            if (imageView.visibility != GONE) {
                contentWidth += imageView.measuredWidth
                contentWidth += iconPadding
            }
            if (loadingView.visibility != GONE) {
                contentWidth += loadingView.measuredWidth
            }
            width = contentWidth
        }
        // Height is at least 40 passed through toDp, raised to the icon or text height if either
        // is taller, plus vertical padding. For example, if toDp gives 80 px and the text is 100
        // px tall, the height is 100 + 12 + 12 = 124 px. The loading view height is not
        // considered.
        if (heightMode != MeasureSpec.EXACTLY) {
            contentHeight = 40.toDp(context).toInt()
            contentHeight = contentHeight.coerceAtLeast(imageView.measuredHeight)
            contentHeight = contentHeight.coerceAtLeast(textView.measuredHeight)
            contentHeight += paddingTop
            contentHeight += paddingBottom
            height = contentHeight
        }
        // A dimension with an EXACTLY spec keeps the size from that spec.
        setMeasuredDimension(width, height)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A loading or disabled button still consumes ACTION_DOWN, but the ripple hotspot is
            // pinned to the top-left corner and no lift animation starts.
            MotionEvent.ACTION_DOWN -> {
                if (loading || disabled) {
                    background.setHotspot(0f, 0f)
                    return true
                } else {
                    // The ripple grows from the touch point, and the lift animates translationZ to
                    // activeTranslationZ over 100 ms.
                    background.setHotspot(event.x, event.y)
                    if (enableActiveTranslationZ) {
                        animate().setDuration(100).translationZ(activeTranslationZ.toFloat()).start()
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Drops back to zero on release or cancel, under the same conditions that allowed
                // the lift.
                if (!loading && !disabled && enableActiveTranslationZ) {
                    animate().setDuration(100).translationZ(0f).start()
                }
            }
        }
        // Clicks are left to the superclass, where isClickable, kept in sync by setLoading and
        // setDisabled, decides whether a click fires.
        return super.onTouchEvent(event)
    }

    /**
     * Builds a new drawable from the current fields on every call instead of changing the old one,
     * so any change to a background field needs this call before it shows.
     */
    private fun initBackground() {
        background = if (usingRipple) createRippleBackgroundDrawable() else createBackgroundDrawable()
    }

    /**
     * Added at index 0 with a fixed right margin of 10.toDp and a stroke width of 2.toDp. It stays
     * GONE unless loading, so it takes no width in onMeasure.
     */
    private fun addProgressView() {
        loadingView = BiscuitLoadingView(context)
        loadingView.setStrokeWidth(2.toDp(context))
        loadingView.visibility = if (loading) VISIBLE else GONE
        val layoutParams = LayoutParams(loadingSize, loadingSize)
        layoutParams.rightMargin = 10.toDp(context).toInt()
        addView(loadingView, layoutParams)
    }

    /**
     * Text size is applied in raw pixels, matching getDimension in init and the value that
     * setTextSize stores. A disabled button gets one plain color; otherwise the color is a
     * pressed/normal state list.
     */
    private fun addTextView() {
        textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        if (disabled) {
            textView.setTextColor(textColorDisabled)
        } else {
            textView.setTextColor(createColorStateList(textColorNormal, textColorPressed))
        }
        // A missing or unreadable asset throws inside the try block; the exception is printed and
        // the default typeface stays.
        if (!typeface.isNullOrEmpty()) {
            try {
                textView.typeface = Typeface.createFromAsset(context.assets, typeface)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        addView(textView)
    }

    /**
     * A resource id of 0 or less hides the icon with GONE, which also removes it and iconPadding
     * from the width in onMeasure. The margin goes on the side facing the text, so iconPadding
     * separates the icon from the text.
     */
    private fun addImageView() {
        imageView = ImageView(context)
        if (iconResId > 0) {
            imageView.setImageResource(iconResId)
        } else {
            imageView.visibility = GONE
        }
        val layoutParams = LayoutParams(iconSize, iconSize)
        if (iconPosition == IconPosition.LEFT.value) {
            layoutParams.rightMargin = iconPadding
        } else {
            layoutParams.leftMargin = iconPadding
        }
        addView(imageView, layoutParams)
    }

    /**
     * Both the plain and the ripple backgrounds build their fill and stroke here. In gradient mode
     * the fill ignores the disabled and pressed colors, but the stroke still switches to the
     * disabled color.
     */
    private fun createBackgroundDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = shape
        drawable.cornerRadii = radii
        if (usingGradient) {
            // Colors equal to 0 are treated as unset and dropped, so fully transparent black
            // cannot be a gradient stop. With start and end set and center 0, the gradient has two
            // stops; a single stop (or none) is repeated so there are always at least two.
            val colors = intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)
            val list = mutableListOf<Int>()
            for (i in colors.indices) {
                if (colors[i] != 0) {
                    list.add(colors[i])
                }
            }
            // Pads the list to two stops by repeating the first one; if no stops are set, both
            // become 0. For example, start red with center 0 and end 0 gives [red, red], a flat
            // red fill.
            while (list.size < 2) list.add(list.firstOrNull() ?: 0)
            drawable.colors = list.toIntArray()
            drawable.gradientType = gradientType
            drawable.setGradientCenter(gradientCenterX, gradientCenterY)
            drawable.gradientRadius = gradientRadius
            // gradientAngle must be 0..7 here; see gradientOrientations.
            drawable.orientation = gradientOrientations[gradientAngle]
        } else {
            val normal: Int
            val pressed : Int
            // When disabled, both states get the same color, so pressing shows no change.
            if (disabled) {
                normal = colorDisabled
                pressed = colorDisabled
            } else {
                normal = colorNormal
                pressed = colorPressed
            }
            drawable.color = createColorStateList(normal, pressed)
        }
        drawable.setStroke(
            strokeWidth,
            if (disabled) createColorStateList(strokeColorDisabled, strokeColorDisabled) else createColorStateList(strokeColorNormal, strokeColorPressed)
        )
        return drawable
    }

    /**
     * Uses the background drawable as the ripple's content, and the mask, built from the same
     * radii, clips the ripple to the rounded corners. The mask is always a rounded rectangle, even
     * when shape selects an oval.
     */
    private fun createRippleBackgroundDrawable(): Drawable {
        // The ripple color comes from rippleColor.
        val color = rippleColor
        val colorStateList = createColorStateList(color, color)
        val mask = ShapeDrawable()
        mask.shape = RoundRectShape(
            radii,
            null,
            null
        )
        return RippleDrawable(
            colorStateList,
            createBackgroundDrawable(),
            mask
        )
    }

    /**
     * The first matching state set wins. Pressed and enabled together select the pressed color,
     * and the empty set in slot 1 matches every other state. If the order were swapped, the empty
     * set would match first and the pressed color would never show.
     */
    private fun createColorStateList(normal: Int, pressed: Int) : ColorStateList {
        val colors = intArrayOf(pressed, normal)
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        states[1] = intArrayOf()
        return ColorStateList(states, colors)
    }

    // 设置外形
    fun setShape(shape: Int) {
        // The value goes to GradientDrawable.shape, so 0 is a rectangle and 1 is an oval.
        this.shape = shape
        initBackground()
    }

    // 设置是否使用渐变色
    fun setUsingGradient(usingGradient: Boolean) {
        this.usingGradient = usingGradient
        initBackground()
    }

    // 设置渐变类型
    fun setGradientType(type: Int) {
        gradientType = type
        initBackground()
    }

    // 设置渐变角度
    fun setGradientAngle(angle: Int) {
        // While usingGradient is true, the value must be 0..7 or rebuilding the background throws.
        gradientAngle = angle
        initBackground()
    }

    // 设置渐变色
    fun setGradientColor(start: Int, center: Int, end: Int) {
        gradientStartColor = start
        gradientCenterColor = center
        gradientEndColor = end
        // Pass 0 for a color to leave that stop out; see createBackgroundDrawable for how missing
        // stops are padded.
        initBackground()
    }

    // 设置渐变中心点位置
    fun setGradientCenter(x: Float, y: Float) {
        gradientCenterX = x
        gradientCenterY = y
        initBackground()
    }

    fun setUsingRipple(using: Boolean) {
        // false switches to the bare GradientDrawable, so the button shows no ripple.
        usingRipple = using
        initBackground()
    }

    // 设置圆角
    fun setRadius(radius: Float) {
        // All four corners take the same value; the radius field itself only serves as the corner
        // default at construction.
        this.radius = radius
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
        radii = floatArrayOf(
            radius, radius,
            radius, radius,
            radius, radius,
            radius, radius
        )
        initBackground()
    }

    fun setRadius(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
        // The array runs clockwise, so bottomRight comes before bottomLeft even though the
        // parameters list bottomLeft first.
        radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        initBackground()
    }

    /**
     * Does not call the superclass, so the background stays the drawable from initBackground, with
     * the normal, pressed and disabled colors all set to color.
     */
    override fun setBackgroundColor(color: Int) {
        colorNormal = color
        colorPressed = color
        colorDisabled = color
        initBackground()
    }

    // 设置背景颜色
    fun setBackgroundColor(normal: Int, pressed: Int, disabled: Int) {
        colorNormal = normal
        colorPressed = pressed
        colorDisabled = disabled
        initBackground()
    }

    // 设置边框宽度
    fun setStrokeWidth(width: Int) {
        // The width is in pixels and goes straight to setStroke in createBackgroundDrawable.
        strokeWidth = width
        initBackground()
    }

    // 设置边框颜色
    fun setStrokeColor(color: Int) {
        strokeColorNormal = color
        strokeColorPressed = color
        strokeColorDisabled = color
        initBackground()
    }

    // 设置边框颜色
    fun setStrokeColor(normal: Int, pressed: Int, disabled: Int) {
        strokeColorNormal = normal
        strokeColorPressed = pressed
        strokeColorDisabled = disabled
        initBackground()
    }

    // 设置按钮文本
    fun setText(text: String) {
        // The text is stored as well so that setIconPosition, which recreates the TextView, keeps
        // it.
        this.text = text
        textView.text = text
    }

    // 设置按钮文字大小
    fun setTextSize(unit: Int, size: Float) {
        // Stores the resulting pixel size, so a TextView recreated by setIconPosition, which
        // applies the size with COMPLEX_UNIT_PX, keeps the same size.
        textView.setTextSize(unit, size)
        textSize = textView.textSize
    }

    // 设置文字颜色
    fun setTextColor(color: Int) {
        // Uses one color for every state and applies it immediately, even while the button is
        // disabled.
        textColorNormal = color
        textColorPressed = color
        textColorDisabled = color
        textView.setTextColor(createColorStateList(color, color))
    }

    // 设置文字颜色
    fun setTextColor(normal: Int, pressed: Int, disabled: Int) {
        textColorNormal = normal
        textColorPressed = pressed
        textColorDisabled = disabled
        // Only the normal and pressed colors are applied now. The disabled color takes effect on
        // the next setDisabled(true), or when the TextView is recreated while the button is
        // disabled.
        textView.setTextColor(createColorStateList(normal, pressed))
    }

    // 设置图标资源
    fun setIcon(resId: Int) {
        // Unlike addImageView, this makes the icon visible again when a positive id is given after
        // it was hidden.
        iconResId = resId
        if (iconResId > 0) {
            imageView.visibility = VISIBLE
            imageView.setImageResource(iconResId)
        } else {
            imageView.visibility = GONE
        }
    }

    // 设置图标大小
    fun setIconSize(size: Int) {
        // The icon is resized on the existing view, so the change carries no icon position logic.
        iconSize = size
        // The existing params are changed in place and a layout is requested, so the new size shows.
        imageView.layoutParams.width = iconSize
        imageView.layoutParams.height = iconSize
        imageView.requestLayout()
    }

    // 设置图标位置（左、右）
    fun setIconPosition(position: IconPosition) {
        // removeViews(1, 2) drops the icon and text that follow the loading view at index 0. Both
        // are rebuilt in the new order from the stored fields, so the text, size, colors,
        // typeface, icon and padding carry over.
        iconPosition = position.value
        removeViews(1, 2)
        if (iconPosition == IconPosition.LEFT.value) {
            addImageView()
            addTextView()
        } else {
            addTextView()
            addImageView()
        }
    }

    // 设置图标间隔
    fun setIconPadding(padding: Int) {
        iconPadding = padding
        // The cast gives access to margins; the params are the LinearLayoutCompat ones set in
        // addImageView. Only the margin on the side facing the text is changed.
        val layoutParams = imageView.layoutParams as MarginLayoutParams
        if (iconPosition == IconPosition.LEFT.value) {
            layoutParams.rightMargin = iconPadding
        } else {
            layoutParams.leftMargin = iconPadding
        }
        imageView.requestLayout()
    }

    // 设置 loading 大小
    fun setLoadingSize(size: Int) {
        // Resizes the spinner in place; the new size takes effect at the next layout pass.
        loadingSize = size
        loadingView.layoutParams.width = loadingSize
        loadingView.layoutParams.height = loadingSize
        loadingView.requestLayout()
    }

    fun setLoadingColors(color1: Int, color2: Int, color3: Int) {
        loadingView.setColors(color1, color3, color2)
    }

    // 设置 loading 状态
    fun setLoading(loading: Boolean) {
        // Clickability is recomputed from both flags, so clearing loading on a disabled button
        // keeps it unclickable.
        this.loading = loading
        if (this.loading) {
            loadingView.visibility = VISIBLE
            loadingView.start()
        } else {
            loadingView.visibility = GONE
            loadingView.stop()
        }
        isClickable = !this.loading && !disabled
    }

    // 设置是否禁用
    fun setDisabled(disabled: Boolean) {
        // Refreshes the text color and rebuilds the background, because createBackgroundDrawable
        // picks disabled colors for both the fill and the stroke.
        this.disabled = disabled
        isClickable = !this.disabled && !loading
        if (this.disabled) {
            textView.setTextColor(textColorDisabled)
        } else {
            textView.setTextColor(createColorStateList(textColorNormal, textColorPressed))
        }
        initBackground()
    }
}
