/*
 * Draws a vertical wheel picker of strings that shows seven rows. The middle row is drawn in the
 * selected style between two divider lines, and the rows above and below it are faded by mask
 * bitmaps. Touch input moves scrollOffsetY, which puts item k at the center when it equals -k *
 * itemHeight; onDraw turns that offset into the rows to paint. On release, a Scroller snaps the
 * offset to a row boundary, and a posted runnable steps that Scroller each frame. When the
 * Scroller stops, the runnable maps the final offset to an index and reports it to the listener if
 * it changed. In cyclic mode indexes wrap through fixedPosition; otherwise the offset is clamped
 * to the list.
 */
package com.lorbebex.biscuit.widget.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.widget.Scroller

import androidx.core.content.ContextCompat

import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil

import kotlin.math.abs

/**
 * The only constructor takes (Context, AttributeSet?). Construct the view on a thread with a
 * Looper, because the mHandler initializer calls Looper.myLooper()!!, which throws otherwise.
 */
class BiscuitPickerView : View {

    /**
     * paint draws only the two divider lines, textPaint is reset to the normal style and then the
     * selected style on every draw, and clipPaint carries the xfermodes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Fixes the view height at seven rows, so halfCount in onDraw is 3 and the centered item sits
     * in the fourth row.
     */
    private val visibleItemCount = 7

    private var textSizeNormal = 0f
    private var textSizeSelected = 0f
    private var textColorNormal = Color.TRANSPARENT
    private var textColorSelected = Color.TRANSPARENT
    private var textStyleNormal = Typeface.NORMAL
    private var textStyleSelected = Typeface.NORMAL

    private var itemHeight = 0

    /**
     * A value of 0 means no truncation; a positive value cuts longer texts to that many characters
     * and adds an ellipsis.
     */
    private var maxLength = 0

    private var cyclic = false

    private var centerX = 0f
    private var centerY = 0f

    private val centerRect = RectF()
    private val topMaskRect = RectF()
    private val bottomMaskRect = RectF()

    private lateinit var topMaskBitmap: Bitmap
    private lateinit var bottomMaskBitmap: Bitmap

    private val scroller = Scroller(context)

    private var tracker: VelocityTracker? = null

    /**
     * Touch moves and snap targets keep this between -(size - 1) * itemHeight and 0 unless cyclic
     * is set; in cyclic mode it can take any value.
     */
    private var scrollOffsetY = 0f
    /**
     * Holds the index last set or reported, so the runnable notifies the listener only when the
     * landing index differs.
     */
    private var currentPosition = 0
    /**
     * Updated on every ACTION_MOVE, so each move adds only the distance since the previous event.
     */
    private var lastDownY = 0f

    private var listener: OnSelectedChangeListener? = null

    /**
     * Holds the digits 0 through 9 until setData replaces them.
     */
    private val dataList = mutableListOf<String>().apply { for (i in 0..9) add(i.toString()) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Both selected-style attributes fall back to their normal-style values, and maxLength
        // falls back to 0, meaning no truncation.
        val array = context.obtainStyledAttributes(attrs, R.styleable.BiscuitPickerView)
        //数值和样式
        textSizeNormal = array.getDimension(R.styleable.BiscuitPickerView_biscuit_textSizeNormal, ScreenUtil.toSp(16, context))
        textSizeSelected = array.getDimension(R.styleable.BiscuitPickerView_biscuit_textSizeSelected, textSizeNormal)
        textColorNormal = array.getColor(R.styleable.BiscuitPickerView_biscuit_textColorNormal, Color.parseColor("#666666"))
        textColorSelected = array.getColor(R.styleable.BiscuitPickerView_biscuit_textColorSelected, Color.parseColor("#333333"))
        // The style ints go to Typeface.create, so the default of 0 is Typeface.NORMAL.
        textStyleNormal = array.getInt(R.styleable.BiscuitPickerView_biscuit_textStyleNormal, 0)
        textStyleSelected = array.getInt(R.styleable.BiscuitPickerView_biscuit_textStyleSelected, textStyleNormal)
        itemHeight = array.getDimensionPixelSize(R.styleable.BiscuitPickerView_biscuit_itemHeight, ScreenUtil.dp(context, 36))
        cyclic = array.getBoolean(R.styleable.BiscuitPickerView_biscuit_cyclic, false)
        maxLength = array.getInt(R.styleable.BiscuitPickerView_biscuit_maxLength, 0)
        array.recycle()
        //点击
        isClickable = true
        //画笔
        paint.color = Color.parseColor("#e5e5e5")
        paint.strokeWidth = 1f
        setBackgroundColor(Color.WHITE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height ignores the spec and is always seven rows: an itemHeight of 36 gives 252. The
        // width is the spec size as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight * visibleItemCount)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //没有数据返回
        if (dataList.size == 0) return
        //位置
        centerX = measuredWidth / 2f
        centerY = measuredHeight / 2f
        // centerRect is the selected row band, one itemHeight tall around the middle; each mask
        // rect covers half the view, from an edge to the center.
        centerRect.apply {
            this.left = 0f
            this.top = centerY - itemHeight / 2f
            this.right = measuredWidth.toFloat()
            this.bottom = centerY + itemHeight / 2f
        }
        topMaskRect.apply {
            this.left = 0f
            this.top = 0f
            this.right = measuredWidth.toFloat()
            this.bottom = centerY
        }
        bottomMaskRect.apply {
            this.left = 0f
            this.top = centerY
            this.right = measuredWidth.toFloat()
            this.bottom = measuredHeight.toFloat()
        }
        //bitmap
        topMaskBitmap = createMaskBitmap(R.drawable.shape_picker_mask_top)
        // Both masks are rebuilt on each layout, so they follow size changes; onDraw uses them,
        // which is why both methods return early on empty data.
        bottomMaskBitmap = createMaskBitmap(R.drawable.shape_picker_mask_bottom)
    }

    /**
     * Renders the drawable stretched to the full width and half the height of the view; onDraw
     * later uses its alpha with DST_IN. Bitmap.createBitmap throws if either size is 0.
     */
    private fun createMaskBitmap(resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight / 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        //没有数据返回
        if (dataList.size == 0) return
        val halfCount = visibleItemCount / 2
        // Draws nine rows, from four above the centered index to four below it, which covers the
        // seven visible rows plus a partial row at each edge while scrolling. With itemHeight 36
        // and an offset of -72, the centered index is 2, so rows -2 through 6 are drawn.
        val firstPosition = -(scrollOffsetY / itemHeight).toInt() - (halfCount + 1)
        val lastPosition = -(scrollOffsetY / itemHeight).toInt() + (halfCount + 1)
        //普通样式
        val normalAscent = abs(textPaint.apply {
            textSize = textSizeNormal
            color = textColorNormal
            typeface = Typeface.create(Typeface.DEFAULT, textStyleNormal)
        }.fontMetrics.ascent)
        // The ascent is made positive, so this is ascent minus descent; adding half of it to a
        // row's center puts the glyph box's middle on that center.
        val normalHeight = normalAscent - textPaint.fontMetrics.descent
        val normalOffset = normalHeight / 2f - itemHeight
        //绘制普通字体并裁剪
        // The normal rows and their masks go to one offscreen layer, so the blend modes below act
        // on the rows alone and leave the white background under them.
        canvas.saveLayer(null, null)
        for (i in firstPosition..lastPosition) {
            //不循环且超出范围,跳过
            if (!cyclic && (i < 0 || i >= dataList.size)) continue
            //超出长度,省略号
            var text = dataList[fixedPosition(i)]
            // With maxLength 4, the text "September" becomes "Sept...".
            if (maxLength > 0 && text.length > maxLength) {
                text = "${text.substring(0, maxLength)}..."
            }
            //x,y
            val x = centerX - textPaint.measureText(text) / 2f
            // This works out to (i + 3.5) * itemHeight + normalHeight / 2. With itemHeight 36, i 0
            // and offset 0, that is 126 plus half the text height, and 126 is centerY of the
            // 252-pixel view.
            val y = (i + (halfCount + 1.5f)) * itemHeight + normalOffset
            canvas.drawText(text, x, y + scrollOffsetY, textPaint)
        }
        // clipPaint's default color is opaque, so DST_OUT clears the center band of the layer and
        // only the selected-style text shows there.
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawRect(centerRect, clipPaint)

        //绘制遮罩
        // DST_IN keeps what is already drawn, scaled by the alpha of each mask, fading the rows
        // toward the top and bottom edges.
        clipPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(topMaskBitmap, null, topMaskRect, clipPaint)
        canvas.drawBitmap(bottomMaskBitmap, null, bottomMaskRect, clipPaint)
        // Composites the layer onto the canvas, above the background.
        canvas.restore()

        //选中样式
        val selectedAscent = abs(textPaint.apply {
            textSize = textSizeSelected
            color = textColorSelected
            typeface = Typeface.create(Typeface.DEFAULT, textStyleSelected)
        }.fontMetrics.ascent)
        val selectedHeight = selectedAscent - textPaint.fontMetrics.descent
        // Uses the selected style's own metrics, so the center row stays vertically centered when
        // the two text sizes differ.
        val selectedOffset = selectedHeight / 2f - itemHeight
        //绘制选中字体
        canvas.save()
        // Only the parts of rows inside the band get the selected style, so a row crossing the
        // band edge while scrolling is drawn half in each style.
        canvas.clipRect(centerRect)
        for (i in firstPosition..lastPosition) {
            //不循环且超出范围,跳过
            if (!cyclic && (i < 0 || i >= dataList.size)) continue
            //超出长度,省略号
            var text = dataList[fixedPosition(i)]
            if (maxLength > 0 && text.length > maxLength) {
                text = "${text.substring(0, maxLength)}..."
            }
            //x,y
            val x = centerX - textPaint.measureText(text) / 2f
            val y = (i + (halfCount + 1.5f)) * itemHeight + selectedOffset
            canvas.drawText(text, x, y + scrollOffsetY, textPaint)
        }
        canvas.restore()
        //绘制分割线
        canvas.drawLine(
            0f,
            centerY - itemHeight / 2,
            measuredWidth.toFloat(),
            centerY - itemHeight / 2,
            paint
        )
        // itemHeight / 2 uses integer division, so with itemHeight 35 the lines sit 17 pixels from
        // the center.
        canvas.drawLine(
            0f,
            centerY + itemHeight / 2,
            measuredWidth.toFloat(),
            centerY + itemHeight / 2,
            paint
        )
    }

    /**
     * Wraps any index into the list. With size 10, -1 becomes 9, -10 becomes 0 and 12 becomes 2.
     * Callers only reach this with non-empty data, since the method divides by the size.
     */
    private fun fixedPosition(position: Int): Int {
        var realPosition = position
        if (position < 0) {
            realPosition = if (position % dataList.size == 0) 0 else dataList.size + position %
                    dataList.size
        } else if (position >= dataList.size) {
            realPosition %= dataList.size
        }
        return realPosition
    }

    /**
     * Returning true claims the whole gesture. The offset follows the finger during moves; on
     * release it is handed to the Scroller, and the runnable animates it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (dataList.size == 0) return false
        val currentY: Float
        if (tracker == null) {
            // The tracker is obtained on first use and recycled on up or cancel, so each gesture
            // gets a fresh one.
            tracker = VelocityTracker.obtain()
        }
        tracker!!.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops a running fling or snap, so the wheel can be caught
                // mid-animation.
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                }
                lastDownY = event.y
                //复位速度追踪器
                tracker!!.clear()
            }
            MotionEvent.ACTION_MOVE -> {
                currentY = event.y
                val fingerOffset = currentY - lastDownY
                scrollOffsetY += fingerOffset
                //下一个的点赋值
                lastDownY = currentY
                //限制范围
                if (!cyclic && -scrollOffsetY < 0) {
                    scrollOffsetY = 0f
                }
                if (!cyclic && -scrollOffsetY > itemHeight * (dataList.size - 1)) {
                    scrollOffsetY = -(itemHeight * (dataList.size - 1)).toFloat()
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Velocity is in pixels per second, capped at 12000 in each direction.
                tracker!!.computeCurrentVelocity(1000, 12000f) //1000ms移动的距离
                val speedY = tracker!!.yVelocity.toInt()
                // Releases faster than 50 pixels per second fling; slower ones only snap to the
                // nearest row.
                if (abs(speedY) > 50) {
                    scroller.fling(0, scrollOffsetY.toInt(), 0, speedY, 0, 0, Int.MIN_VALUE, Int.MAX_VALUE)
                    // The fling end is moved to a row boundary. With itemHeight 36, a finalY of
                    // -500 has remainder -32, which gives a correction of -4 and a target of -504,
                    // or 14 rows. With 10 items and cyclic off, that target is clamped to -324.
                    val target = scroller.finalY + computeDistanceToEndPoint(scroller.finalY % itemHeight)
                    if (!cyclic && -target < 0) {
                        scroller.finalY = 0
                    } else if (!cyclic && -target > itemHeight * (dataList.size - 1)) {
                        scroller.finalY = -(itemHeight * (dataList.size - 1))
                    } else {
                        scroller.finalY = target
                    }
                } else {
                    // The snap moves by the distance to the nearest boundary: an offset of -50
                    // with itemHeight 36 moves by 14, to -36.
                    scroller.startScroll(
                        0,
                        scrollOffsetY.toInt(),
                        0,
                        computeDistanceToEndPoint((scrollOffsetY % itemHeight).toInt())
                    ) //滑动到最近的item
                }
                // Starts the frame loop that steps the Scroller; it reposts itself until the
                // Scroller finishes.
                mHandler.post(mScrollerRunnable)
                //释放速度追踪器
                tracker!!.recycle()
                tracker = null
            }
        }
        return true
    }

    /**
     * Returns how far to move so the offset lands on an item boundary. Kotlin's % keeps the sign
     * of the dividend, so remainder has the sign of the offset it came from. With itemHeight 36
     * and offset -50, remainder -14 is within half an item, so this returns 14 and the offset ends
     * at -36. At -60, remainder -24 is past half, so this returns -36 + 24 = -12 and the offset
     * ends at -72.
     */
    private fun computeDistanceToEndPoint(remainder: Int): Int {
        //余数不足item一半的话,滑向0 否则,滑向item
        if (abs(remainder) > itemHeight / 2) {
            return if (remainder < 0) -itemHeight - remainder else itemHeight - remainder
        } else {
            return -remainder
        }
    }

    private val mHandler = Handler(Looper.myLooper()!!)
    private val mScrollerRunnable: Runnable = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                scrollOffsetY = scroller.currY.toFloat()
                postInvalidate()
                mHandler.post(this)
            } else {
                // Reads the landing index from finalY rather than the current position.
                val offset = scroller.finalY / itemHeight
                // A positive finalY occurs only in cyclic mode, and it counts up from the end of
                // the list. With 10 items, a finalY of 72 and itemHeight 36, offset 2 maps to
                // index 8, while offset -2 maps to index 2.
                val pos = if (offset <= 0) abs(offset) % dataList.size else {
                    (dataList.size - offset % dataList.size) % dataList.size
                }
                if (currentPosition != pos) {
                    currentPosition = pos
                    listener?.onSelectedChange(pos)
                }
            }
        }
    }

    fun setTextSize(textSizeNormal: Int, textSizeSelected: Int) {
        // Sizes are converted with ScreenUtil.toSp, as the constructor default is; only a redraw
        // is needed, because row height does not depend on text size.
        this.textSizeNormal = ScreenUtil.toSp(textSizeNormal, context)
        this.textSizeSelected = ScreenUtil.toSp(textSizeSelected, context)
        postInvalidate()
    }

    fun setTextColor(textColorNormal: Int, textColorSelected: Int) {
        this.textColorNormal = textColorNormal
        this.textColorSelected = textColorSelected
        postInvalidate()
    }

    fun setTextStyle(textStyleNormal: Int, textStyleSelected: Int) {
        this.textStyleNormal = textStyleNormal
        this.textStyleSelected = textStyleSelected
        postInvalidate()
    }

    fun setTextMaxLength(maxLength: Int) {
        // A value of 0 or less is ignored, so a limit already set stays in place.
        if (maxLength <= 0) return
        this.maxLength = maxLength
        postInvalidate()
    }

    fun setItemHeight(itemHeight: Int) {
        if (itemHeight <= 0) return
        this.itemHeight = itemHeight
        // Both the measured height (seven rows) and the mask bitmaps depend on itemHeight, so the
        // view must be measured and laid out again.
        requestLayout()
        postInvalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        postInvalidate()
    }

    fun setData(list: List<String>) {
        this.dataList.clear()
        this.dataList.addAll(list)
        // onLayout skips an empty list, so a list given later needs a layout for its masks.
        requestLayout()
        postInvalidate()
    }

    fun setOnSelectedChangeListener(listener: OnSelectedChangeListener?) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        if (position < 0 || position >= dataList.size) {
            return
        }
        // Jumps to the item without animating. Position 3 with itemHeight 36 gives an offset of
        // -108.
        scrollOffsetY = (-position * itemHeight).toFloat()
        currentPosition = position
        postInvalidate()
        // Notifies the listener even when the position is unchanged; out-of-range positions return
        // earlier without notifying.
        listener?.onSelectedChange(position)
    }

    fun setSelectedItem(item: String) {
        // Selects the first matching item, or position 0 when the item is absent; with an empty
        // list, setSelectedPosition does nothing.
        return setSelectedPosition(dataList.indexOf(item).takeIf { it != -1 } ?: 0)
    }
}
