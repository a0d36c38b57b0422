/*
 * Draws a spinning loading indicator: three round-capped arcs in separate colours, spaced a third
 * of a turn apart and driven by one ValueAnimator that repeats forever. The init block reads
 * stroke width, colours and autoPlay from XML attributes, falling back to Biscuit.globalConfig,
 * then builds the paint and the animator, which the public setters rely on. Each animator frame
 * recomputes startAngle and sweepAngle and asks for a redraw, and onDraw only reads those fields,
 * so start, pause, stop and update all work by changing them. Attaching to a window can auto-start
 * the animation, and detaching cancels it.
 */
package com.lorbebex.biscuit.widget.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil

/**
 * 轨道加载动画
 */
class BiscuitLoadingView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private lateinit var animator: ValueAnimator
    private var reverse = false         // 是否是逆向
    private var sweepAngle = 0f         // 弧圈扫过的度数
    // Also the gap between the three arcs in onDraw: at 120 they start 0, 120 and 240 degrees
    // apart and form a full ring at full sweep.
    private var maxSweepAngle = 120f    // 弧圈最大扫过的度数
    private var startAngle = -90f       // 弧圈的开始角度
    // Start angle at the beginning of the current animator pass; onAnimationRepeat moves it
    // forward so each pass continues where the last one stopped.
    private var curStartAngle = -90f    // 弧圈当前开始的角度
    private var duration = 600L         // 动画时长
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)          // 画笔

    private val config = Biscuit.globalConfig.loadingViewConfig// 全局配置
    private var strokeWidth = 0f        // 线条宽度
    private var color1 = 0 // 颜色
    private var color2 = 0 // 颜色
    private var color3 = 0 // 颜色
    private var autoPlay = false        // 是否自动播放

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BiscuitLoadingView)
        // Attribute values win over the global config, and the config stroke width goes through
        // ScreenUtil.toDp first.
        strokeWidth = array.getDimension(
            R.styleable.BiscuitLoadingView_biscuit_strokeWidth,
            ScreenUtil.toDp(config.strokeWidth, context)
        )
        color1 = array.getInt(
            R.styleable.BiscuitLoadingView_biscuit_color1,
            config.color1
        )
        color2 = array.getInt(
            R.styleable.BiscuitLoadingView_biscuit_color2,
            config.color2
        )
        color3 = array.getInt(
            R.styleable.BiscuitLoadingView_biscuit_color3,
            config.color3
        )
        autoPlay = array.getBoolean(
            R.styleable.BiscuitLoadingView_biscuit_autoPlay,
            false
        )
        array.recycle()
        initPaint()
        initAnimator()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val specWidthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val specHeightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val specWidthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val specHeightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        // Side length used for wrap_content, taken from the global config.
        val size = ScreenUtil.toDp(config.size, context).toInt()
        // 如果使用wrap_content
        if (specWidthMode == MeasureSpec.AT_MOST || specHeightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(
                if (specWidthMode == MeasureSpec.AT_MOST) size else specWidthSize,
                if (specHeightMode == MeasureSpec.AT_MOST) size else specHeightSize
            )
        } else {
            setMeasuredDimension(specWidthSize, specHeightSize)
        }

    }

    /**
     * 初始化画笔
     */
    private fun initPaint() {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * 初始化动画
     */
    private fun initAnimator() {
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        // REVERSE makes every second pass run the value back from 1 to 0, so the sweep grows on
        // one pass and shrinks on the next.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            val animatedFraction = it.animatedFraction
            val animatedValue = it.animatedValue as Float
            // On backward passes the fraction also falls from 1 to 0, so 1 - fraction keeps the
            // start angle moving forward instead of swinging back.
            val targetValue = if (reverse) {
                1 - animatedFraction
            } else {
                animatedFraction
            }
            // Worked example from -90: forward fraction 0.5 gives start -30 and sweep 60, ending
            // at start 30 with sweep 120; the next pass moves start from 30 to 150 while sweep
            // shrinks to 0, so the far end stays at 150 as the tail catches up.
            startAngle = curStartAngle + targetValue * maxSweepAngle
            sweepAngle = animatedValue * maxSweepAngle
            postInvalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                // Saves where this pass left the start so the next pass builds on it; the value
                // keeps growing across passes and is not wrapped to 360.
                curStartAngle = startAngle
                reverse = !reverse
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insets the oval by the stroke width on every side so the stroke, which straddles the
        // path, stays inside the view bounds.
        val left = strokeWidth
        val right: Float = measuredWidth - strokeWidth
        val top = strokeWidth
        val bottom: Float = measuredHeight - strokeWidth
        val rectF = RectF(left, top, right, bottom)
        paint.color = color1
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint)
        paint.color = color2
        // The second and third arcs share the same sweep but start 120 and 240 degrees further on.
        canvas.drawArc(rectF, startAngle + maxSweepAngle, sweepAngle, false, paint)
        paint.color = color3
        canvas.drawArc(rectF, startAngle + maxSweepAngle * 2, sweepAngle, false, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clears the direction so a new run treats its first pass as forward.
        reverse = false
        if (autoPlay) {
            // 如果没开始，自动播放
            if (!animator.isStarted) {
                animator.start()
            }
        }
    }

    override fun onDetachedFromWindow() {
        if (animator.isRunning) {
            animator.cancel()
        }
        super.onDetachedFromWindow()
    }

    /**
     * 开始动画
     */
    fun start() {
        // Skips restarting from the beginning while a pass is already running.
        if (!animator.isRunning) {
            animator.start()
        }
    }

    /**
     * 暂停动画
     */
    fun pause() {
        animator.pause()
    }

    /**
     * 结束动画
     */
    fun stop() {
        // Cleared first so any final frame computes the start angle with the forward formula.
        reverse = false
        animator.end()
    }

    /**
     * 设置轨道颜色
     */
    fun setColors(@ColorInt color1: Int, @ColorInt color2: Int, @ColorInt color3: Int) {
        // Colours are only read in onDraw, so they show on the next redraw; this method does not
        // request one.
        this.color1 = color1
        this.color2 = color2
        this.color3 = color3
    }

    /**
     * 设置宽度
     */
    fun setStrokeWidth(strokeWidth: Float) {
        // The field sets the oval inset in onDraw and the paint sets the line width, so both must
        // change together.
        this.strokeWidth = strokeWidth
        paint.strokeWidth = strokeWidth
    }

    /**
     * 设置动画时长
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        // Applies to a single pass, so one full grow-and-shrink cycle takes twice this long.
        animator.duration = duration
    }

    /**
     * 更新进度
     * @param sweepAnglePercent 扫描角度百分比
     */
    fun update(sweepAnglePercent: Float) {
        // Changes only the sweep, so a value of 0.5 gives each arc 60 degrees; startAngle stays
        // where the animation left it, and a running animator overwrites the sweep on its next
        // frame.
        reverse = false
        sweepAngle = sweepAnglePercent * maxSweepAngle
        postInvalidate()
    }
}
