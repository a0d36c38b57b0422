/*
 * Builds a GradientDrawable background for a ViewGroup and can round off its children by erasing
 * everything outside an inset rounded rectangle. init must run first: it reads the styled
 * attributes, fills the corner radii, sets the background and prepares the path and paint. After
 * that, the owning view forwards onSizeChanged, which rebuilds the clip path, and dispatchDraw,
 * which draws the children into a layer and cuts that path out of it. Each public setter changes
 * one field and then rebuilds the background, the clip path, or both, depending on what that field
 * affects.
 */
package com.lorbebex.biscuit.widget.container

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup

import com.lorbebex.biscuit.R

class BiscuitViewGroupHelper {
    /**
     * Context
     */
    private var context: Context? = null

    /**
     * ViewGroup
     */
    private lateinit var group: ViewGroup

    /**
     * 形状
     */
    private var shape: Int = 0

    /**
     * 渐变色
     */
    private var usingGradient: Boolean = false
    private var gradientType: Int = 0
    private var gradientAngle: Int = 0
    private var gradientCenterX: Float = 0.0f
    private var gradientCenterY: Float = 0.0f
    private var gradientStartColor: Int = 0
    private var gradientCenterColor: Int = 0
    private var gradientEndColor: Int = 0
    private var gradientRadius: Float = 0.0f
    /**
     * gradientAngle indexes this array, so only 0 to 7 are valid. For example, 0 gives TOP_BOTTOM
     * and 6 gives LEFT_RIGHT, while any other value throws when the background is built.
     */
    private val gradientOrientations: Array<GradientDrawable.Orientation> = arrayOf(
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.TL_BR)

    /**
     * 圆角半径
     */
    private var radius: Float = 0.0f
    private var topRightRadius: Float = 0.0f
    private var topLeftRadius: Float = 0.0f
    private var bottomRightRadius: Float = 0.0f
    private var bottomLeftRadius: Float = 0.0f
    /**
     * Holds eight values in the order GradientDrawable and Path expect: an x and a y radius for
     * top-left, top-right, bottom-right, then bottom-left. It is only filled by init or setRadius,
     * so nothing that reads it may run before init.
     */
    private lateinit var radii: FloatArray

    /**
     * 背景色
     */
    private var colorNormal: Int = 0
    private var colorPressed: Int = 0

    /**
     * 描边宽度
     */
    private var strokeWidth: Int = 0

    /**
     * 描边颜色
     */
    private var strokeColorNormal: Int = 0
    private var strokeColorPressed: Int = 0

    /**
     * 是否裁切
     */
    private var clipChildren: Boolean = true
    /**
     * This paint is used only to erase the clip path from the children's layer.
     */
    private val paint: Paint = Paint()
    private val rectF: RectF = RectF()
    private val clipPath: Path = Path()

    /**
     * 初始化
     */
    fun init(context: Context, attrs: AttributeSet?, viewGroup: ViewGroup) {
        this.context = context
        this.group = viewGroup

        // 读取自定义属性的值
        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.BiscuitViewGroup)

        shape = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_shape,
                GradientDrawable.RECTANGLE)
        usingGradient = typedArray.getBoolean(R.styleable.BiscuitViewGroup_biscuit_usingGradient,
                false)
        gradientType = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_gradientType,
                GradientDrawable.LINEAR_GRADIENT)
        gradientAngle = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_gradientAngle, 0)
        gradientCenterX = typedArray.getFloat(R.styleable.BiscuitViewGroup_biscuit_gradientCenterX,
                0.0f)
        gradientCenterY = typedArray.getFloat(R.styleable.BiscuitViewGroup_biscuit_gradientCenterY,
                0.0f)
        gradientRadius = typedArray.getFloat(R.styleable.BiscuitViewGroup_biscuit_gradientRadius,
                0.0f)
        gradientStartColor = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_gradientStartColor,
                0)
        gradientCenterColor = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_gradientCenterColor,
                0)
        gradientEndColor = typedArray.getInt(R.styleable.BiscuitViewGroup_biscuit_gradientEndColor, 0)

        // 圆角半径
        radius = typedArray.getDimension(R.styleable.BiscuitViewGroup_biscuit_radius, 0.0f)
        // Each corner falls back to the shared radius, so biscuit_radius of 8dp with only
        // topLeftRadius set to 0 gives three 8dp corners and a square top-left corner.
        topLeftRadius = typedArray.getDimension(R.styleable.BiscuitViewGroup_biscuit_topLeftRadius,
                radius)
        topRightRadius = typedArray.getDimension(R.styleable.BiscuitViewGroup_biscuit_topRightRadius,
                radius)
        bottomLeftRadius = typedArray.getDimension(
                R.styleable.BiscuitViewGroup_biscuit_bottomLeftRadius, radius)
        bottomRightRadius = typedArray.getDimension(
                R.styleable.BiscuitViewGroup_biscuit_bottomRightRadius, radius)

        // 背景色
        colorNormal = typedArray.getColor(R.styleable.BiscuitViewGroup_biscuit_colorNormal,
                Color.TRANSPARENT)
        // The pressed colour defaults to the normal one, so pressing changes nothing unless it is
        // set.
        colorPressed = typedArray.getColor(R.styleable.BiscuitViewGroup_biscuit_colorPressed,
                colorNormal)

        // 描边宽度
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.BiscuitViewGroup_biscuit_strokeWidth,
                0)
        strokeColorNormal = typedArray.getColor(R.styleable.BiscuitViewGroup_biscuit_strokeColorNormal,
                Color.TRANSPARENT)
        strokeColorPressed = typedArray.getColor(R.styleable.BiscuitViewGroup_biscuit_strokeColorPressed,
                strokeColorNormal)
        clipChildren = typedArray.getBoolean(R.styleable.BiscuitViewGroup_biscuit_clipChildren,
                true)

        // recycle
        typedArray.recycle()

        // 圆角半径数组
        radii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)

        // 背景
        group.background = createBackgroundDrawable()

        // Under EVEN_ODD the area where the outer rectangle and the inner rounded rectangle
        // overlap is left unfilled, so the path covers only the band outside the rounded inner
        // shape.
        clipPath.fillType = Path.FillType.EVEN_ODD

        paint.isAntiAlias = true
        paint.isDither = true
    }

    /**
     * Rebuilds the clip path and rectF for a new size. When clipping is off, it does nothing and
     * both keep their previous values.
     */
    fun onSizeChanged(w: Int, h: Int) {
        if (clipChildren) {
            rectF.set(0.0F, 0.0F, w.toFloat(), h.toFloat())
            // 清除上一次尺寸的路径，填充规则保持不变
            clipPath.reset()
            clipPath.addRect(rectF, Path.Direction.CW)

            // 圆角减去一半的描边宽度
            var originRadii: FloatArray = radii.map { r ->
                r - strokeWidth / 2.toFloat()
            }.toFloatArray()

            // The inner shape is inset by the full stroke width on every side, so a 200×100 view
            // with a 4px stroke spans 4..196 by 4..96.
            clipPath.addRoundRect(strokeWidth.toFloat(), strokeWidth.toFloat(),
                    w.toFloat() - strokeWidth, h.toFloat() - strokeWidth,
                    originRadii,
                    Path.Direction.CCW)
        }
    }

    /**
     * 绘制子View，裁切时用clipPath擦除圆角以外的区域
     */
    fun dispatchDraw(block: () -> Unit, canvas: Canvas) {
        // Draws the children by running block, and when clipping is on, erases the part of them
        // that lies outside the rounded area.
        if (clipChildren) {
            // Macro to take advantage of alpha channel to erase portions
            canvas.saveLayer(rectF, null)

            // draw children
            block()

            // Xfermode erases ClipPath from canvas
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            // DST_OUT clears layer pixels wherever the path is painted, which removes the corners
            // and the stroke band before restore merges the layer back.
            canvas.drawPath(clipPath, paint)

            // restore canvas
            canvas.restore()
        } else {
            // draw children
            block()
        }
    }

    /**
     * 生成背景
     */
    private fun createBackgroundDrawable(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        // 形状
        gradientDrawable.shape = shape
        // 圆角
        gradientDrawable.cornerRadii = radii
        // 颜色
        if (usingGradient) {
            val gradientColors: IntArray = intArrayOf(gradientStartColor, gradientCenterColor,
                    gradientEndColor)
            // Colours equal to 0 (fully transparent) are dropped. For example, red, 0 and blue
            // leave only red and blue, and all three being 0 leaves an empty colour array.
            val tempColors: MutableList<Int> = mutableListOf()
            gradientColors.withIndex().forEach {
                if (it.value != 0) {
                    tempColors.add(it.value)
                }
            }
            gradientDrawable.colors = tempColors.toIntArray()
            gradientDrawable.gradientType = gradientType
            gradientDrawable.setGradientCenter(gradientCenterX, gradientCenterY)
            // The gradient centre and radius are stored for every type, but GradientDrawable
            // applies the radius only to radial gradients.
            gradientDrawable.gradientRadius = gradientRadius
            gradientDrawable.orientation = gradientOrientations[gradientAngle]
        } else {
            // Without a gradient, the fill switches between the normal and pressed colours
            // according to the view's state.
            gradientDrawable.color = createColorStateList(colorNormal, colorPressed)
        }
        // 描边
        gradientDrawable.setStroke(strokeWidth, createColorStateList(strokeColorNormal,
                strokeColorPressed))

        return gradientDrawable
    }

    /**
     * ColorStateList
     */
    private fun createColorStateList(normal: Int, pressed: Int): ColorStateList {
        val colors = intArrayOf(pressed, normal)
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed,
                android.R.attr.state_enabled), intArrayOf())
        return ColorStateList(states, colors)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////外界使用接口//////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 形状
     *
     * @param shape GradientDrawable.SHAPE
     */
    fun setShape(shape: Int) {
        // Each setter like this one writes its field and then installs a newly built drawable,
        // because the background is never changed in place.
        this.shape = shape
        group.background = createBackgroundDrawable()
    }

    /**
     * 背景渐变
     */
    fun setUsingGradient(usingGradient: Boolean) {
        this.usingGradient = usingGradient
        group.background = createBackgroundDrawable()
    }

    /**
     * 渐变类型
     */
    fun setGradientType(gradientType: Int) {
        this.gradientType = gradientType
        group.background = createBackgroundDrawable()
    }

    /**
     * 渐变角度
     */
    fun setGradientAngle(gradientAngle: Int) {
        this.gradientAngle = gradientAngle
        group.background = createBackgroundDrawable()
    }

    /**
     * 渐变颜色
     */
    fun setGradientColor(start: Int, center: Int, end: Int) {
        this.gradientStartColor = start
        this.gradientCenterColor = center
        this.gradientEndColor = end
        group.background = createBackgroundDrawable()
    }

    /**
     * 渐变中心点
     */
    fun setGradientCenter(centerX: Float, centerY: Float) {
        this.gradientCenterX = centerX
        this.gradientCenterY = centerY
        group.background = createBackgroundDrawable()
    }

    /**
     * 统一的圆角半径
     */
    fun setRadius(radius: Float) {
        this.radius = radius
        this.topLeftRadius = radius
        this.topRightRadius = radius
        this.bottomLeftRadius = radius
        this.bottomRightRadius = radius
        radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        // The clip path depends on the radii, so it is rebuilt at the current size, which is 0×0
        // if layout has not happened yet.
        onSizeChanged(group.width, group.height)
        group.background = createBackgroundDrawable()
    }

    /**
     * 四个角不同的圆角半径
     */
    fun setRadius(topLeftRadius: Float, topRightRadius: Float, bottomLeftRadius: Float,
                  bottomRightRadius: Float) {
        this.topLeftRadius = topLeftRadius
        this.topRightRadius = topRightRadius
        this.bottomLeftRadius = bottomLeftRadius
        this.bottomRightRadius = bottomRightRadius
        radii = floatArrayOf(topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius)
        onSizeChanged(group.width, group.height)
        group.background = createBackgroundDrawable()
    }

    /**
     * 统一的背景色
     */
    fun setBackgroundColor(color: Int) {
        colorNormal = color
        colorPressed = color
        group.background = createBackgroundDrawable()
    }

    /**
     * 按压前后的背景色
     */
    fun setBackgroundColor(colorNormal: Int, colorPressed: Int) {
        this.colorNormal = colorNormal
        this.colorPressed = colorPressed
        group.background = createBackgroundDrawable()
    }

    /**
     * 获取背景色，正常的和按下的
     */
    fun getBackgroundColors(): Array<Int> {
        // Returns a new array with the normal colour first and the pressed colour second.
        return arrayOf(colorNormal, colorPressed)
    }

    /**
     * 描边宽度
     */
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        // A new stroke width changes both the inset and the corner reduction of the clip path, as
        // well as the drawn stroke.
        onSizeChanged(group.width, group.height)
        group.background = createBackgroundDrawable()
    }

    /**
     * 统一的描边颜色
     */
    fun setStrokeColor(color: Int) {
        strokeColorNormal = color
        strokeColorPressed = color
        group.background = createBackgroundDrawable()
    }

    /**
     * 按压前后的描边颜色
     */
    fun setStrokeColor(colorNormal: Int, colorPressed: Int) {
        strokeColorNormal = colorNormal
        strokeColorPressed = colorPressed
        group.background = createBackgroundDrawable()
    }

    /**
     * 是否裁切子元素
     */
    fun setClipChildren(clipChildren: Boolean) {
        this.clipChildren = clipChildren
        // Only the clip path and a redraw are needed here, because the background does not depend
        // on clipping.
        onSizeChanged(group.width, group.height)
        group.invalidate()
    }
}
