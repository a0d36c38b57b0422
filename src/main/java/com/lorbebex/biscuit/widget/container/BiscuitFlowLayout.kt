/*
 * Lays out children left to right and wraps to a new row once the next child no longer fits the
 * width, like a multi-line LinearLayout. onMeasure measures every child, splits them into rows and
 * stores each row's child index range in childGroups and its top in rowTops. onLayout reads both
 * lists by row index to place children, so it depends on a measure pass having filled them first.
 * The gravity int chooses how each row's leftover width is shared out. Size changes and drawing go
 * to BiscuitViewGroupHelper, which is set up from the same attributes.
 */
package com.lorbebex.biscuit.widget.container

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Range
import android.view.View
import android.view.ViewGroup
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil

/**
 * 流式布局
 * 理论上讲,一个 BiscuitFlowLayout 可以承载任意多个 [方形] 的子 view,
 * 其功能是让各个子 view 们,尽可能的挤入第一行，如果第一行放不下了,则继续放入第二行,
 * 可以视作是一种类似多行的 线性布局.
 */
open class BiscuitFlowLayout : ViewGroup {

    /**
     * Gets initialised in every constructor and receives onSizeChanged and dispatchDraw, so all
     * Biscuit containers handle these the same way.
     */
    private val helper = BiscuitViewGroupHelper()

    /**
     * Only the two-argument constructor exists, so this view is built from XML inflation or an
     * explicit AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        helper.init(context, attrs, this)

        //自定义属性
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.BiscuitFlowLayout)

        // Both spacings default to 5dp when the attribute is missing; ScreenUtil.dp converts that
        // to pixels for this context.
        rowSpacing = array.getDimensionPixelSize(
            R.styleable.BiscuitFlowLayout_biscuit_rowSpacing,
            ScreenUtil.dp(context, 5)
        )

        columnSpacing = array.getDimensionPixelSize(
            R.styleable.BiscuitFlowLayout_biscuit_columnSpacing,
            ScreenUtil.dp(context, 5)
        )

        // Read as a raw int and compared with 0 to 4 in onLayout; the default 0 gives START
        // placement.
        gravity = array.getInt(R.styleable.BiscuitFlowLayout_biscuit_gravity, 0)

        array.recycle()
    }

    /**
     * The order here matches the ints setGravity stores: START 0, END 1, CENTER 2, AROUND 3,
     * BETWEEN 4.
     */
    enum class Gravity {
        /** 左边对齐 */
        START,

        /** 右边对齐 */
        END,

        /** 居中对齐 */
        CENTER,

        /**
         * 每个 item 之间的间距与两端留出的间距相等。
         */
        AROUND,

        /**
         * 元素之间间距相等。
         * 左边和右边不留空
         */
        BETWEEN
    }

    /**记录一个子 view 的下标范围的信息 */
    private val childGroups = ArrayList<Range<Int>>()

    /**记录每一行所在的高度信息*/
    private val rowTops = ArrayList<Int>()

    /** 行与行之间的间距 */
    private var rowSpacing: Int = 0

    /** 同一行中子 view 之间的间距 */
    private var columnSpacing: Int = 0

    /** 子 view 在每一行中的排列方式*/
    private var gravity = 0

    /**
     * The measured width is always the size from the width spec. The height is the last row's top
     * plus its tallest child plus paddingBottom. For example, with paddingTop 10, rows of height
     * 40 and 30, rowSpacing 5 and paddingBottom 10, the rows start at 10 and 55 and the height is
     * 95.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sets a provisional size; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        var childGroupStartPosition = 0

        //行高
        var oneRowHeight = 0

        // Row tops already include paddingTop, so onLayout uses them as they are.
        var currentRowTop = paddingTop

        var currentLineWidth = 0

        // The lists are rebuilt on every measure, so old rows never build up across passes.
        childGroups.clear()
        rowTops.clear()

        val childCount = childCount

        if (childCount > 0) {

            var index = 0

            while (true) {
                val now = index++

                val child = getChildAt(now)

                // Each child is measured before the fit test, because the test needs its
                // measuredWidth.
                measureChild(child, widthMeasureSpec, heightMeasureSpec)

                // A child stays on the current row when the row is empty, or while the row stays
                // strictly narrower than maxWidth. currentLineWidth includes a trailing columnSpacing. E.g. maxWidth 300,
                // padding 10+10, spacing 5, children 100 wide: 0+100+20 fits, 105+100+20 fits, and
                // 210+100+20=330 wraps.
                if (now == childGroupStartPosition || currentLineWidth + child.measuredWidth + paddingLeft + paddingRight < maxWidth) {
                    //不用换行
                    currentLineWidth += child.measuredWidth + columnSpacing
                    oneRowHeight = oneRowHeight.coerceAtLeast(child.measuredHeight)
                } else {
                    //此时需要换行
                    rowTops.add(currentRowTop)

                    // Ranges are half-open: the upper bound is the first child of the next row,
                    // which matches onLayout's `until` loops.
                    childGroups.add(Range(childGroupStartPosition, now))

                    currentLineWidth = child.measuredWidth + columnSpacing
                    // The next row starts below the tallest child of the finished row plus
                    // rowSpacing.
                    currentRowTop += oneRowHeight + rowSpacing
                    oneRowHeight = child.measuredHeight
                    childGroupStartPosition = now
                }

                // The loop ends after the last child; the open row is then closed below.
                if (index >= childCount) {
                    break
                }
            }
        }

        //最后一行
        rowTops.add(currentRowTop)
        // Runs even with no children, adding an empty range 0..0, so the height becomes paddingTop
        // plus paddingBottom.
        childGroups.add(Range(childGroupStartPosition, childCount))

        setMeasuredDimension(
            maxWidth,
            currentRowTop + oneRowHeight + paddingBottom
        )
    }

    /**
     * Children go in row by row using the ranges and tops saved by onMeasure. The l, t, r and b
     * arguments are not used, and every position is relative to this view.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // maxCount is the last row index; it is negative only if onMeasure has not yet filled the
        // lists.
        val maxCount = childGroups.size - 1
        if (maxCount < 0)
            return
        var index = 0
        while (true) {
            val now = index++

            val childRange = childGroups[now]
            val childSourceTop = rowTops[now]

            // START puts the children at paddingLeft and steps right by width plus columnSpacing.
            if (gravity == 0) {
                //关于意义不明的 t r b 等参数，我一律采取忽略的态度...

                //开始循环摆放子 view
                var currentLeft = paddingLeft
                for (i in childRange.lower until childRange.upper) {
                    val childView = getChildAt(i)
                    childView.layout(
                        currentLeft,
                        childSourceTop,
                        childView.measuredWidth + currentLeft,
                        childSourceTop + childView.measuredHeight
                    )
                    currentLeft += childView.measuredWidth + columnSpacing
                }
            }

            // END fills from the right padding edge, going backwards through the range so the row
            // keeps its order.
            if (gravity == 1) {
                var currentRight = measuredWidth - paddingRight
                for (i in (childRange.upper - 1) downTo childRange.lower) {
                    val childView = getChildAt(i)
                    childView.layout(
                        currentRight - childView.measuredWidth,
                        childSourceTop,
                        currentRight,
                        childSourceTop + childView.measuredHeight
                    )
                    currentRight -= childView.measuredWidth + columnSpacing
                }
            }

            // CENTER adds the widths plus columnSpacing between neighbours and centres that total
            // in measuredWidth without taking padding into account. For example, width 300,
            // spacing 5 and two children 100 wide give 205 and a start x of 47.
            if (gravity == 2) {
                var childsWidth = columnSpacing * (childRange.upper - childRange.lower - 1)
                for (i in childRange.lower until childRange.upper) {
                    childsWidth += getChildAt(i).measuredWidth
                }
                var currentX = (measuredWidth - childsWidth) / 2
                for (i in childRange.lower until childRange.upper) {
                    val childView = getChildAt(i)
                    childView.layout(
                        currentX,
                        childSourceTop,
                        currentX + childView.measuredWidth,
                        childSourceTop + childView.measuredHeight
                    )
                    currentX += childView.measuredWidth + columnSpacing
                }
            }

            // AROUND shares the free width, after padding, into count+1 equal gaps with integer
            // division. For example, width 300, padding 10+10 and two children 100 wide give gaps
            // of 26 and x values 36 and 162.
            if (gravity == 3) {
                //构建整排的元素宽度和值
                var widthTotal = paddingLeft + paddingRight
                for (i in childRange.lower until childRange.upper) {
                    widthTotal += getChildAt(i).measuredWidth
                }
                //剩余的宽度被均分为 (子元素个数 + 1) 份间距
                val oneWidth = (measuredWidth - widthTotal) / (childRange.upper - childRange.lower + 1)
                var currentX = paddingLeft + oneWidth
                for (i in childRange.lower until childRange.upper) {
                    val childView = getChildAt(i)
                    childView.layout(
                        currentX,
                        childSourceTop,
                        currentX + childView.measuredWidth,
                        childSourceTop + childView.measuredHeight
                    )
                    currentX += childView.measuredWidth + oneWidth
                }
            }

            // BETWEEN puts the first child at paddingLeft and shares the free width into count-1
            // gaps. For example, width 300, padding 10+10 and three children 60 wide give gaps of
            // 50, x values 10, 120 and 230, and the last child ends at 290.
            if (gravity == 4) {
                var widthTotal = paddingLeft + paddingRight
                for (i in childRange.lower until childRange.upper) {
                    widthTotal += getChildAt(i).measuredWidth
                }

                // A single-child row would divide by zero, so its gap is set to 0 and the child
                // sits at paddingLeft.
                val oneWidth = if (childRange.upper - childRange.lower == 1) {
                    //只有一个元素时，直接按照 START 方式处理
                    0
                } else {
                    (measuredWidth - widthTotal) / (childRange.upper - childRange.lower - 1)
                }

                var currentX = paddingLeft
                for (i in childRange.lower until childRange.upper) {
                    val childView = getChildAt(i)
                    childView.layout(
                        currentX,
                        childSourceTop,
                        currentX + childView.measuredWidth,
                        childSourceTop + childView.measuredHeight
                    )
                    currentX += childView.measuredWidth + oneWidth
                }
            }

            // Stops after the last row index.
            if (now + 1 > maxCount) {
                break
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        helper.dispatchDraw({ super.dispatchDraw(canvas) }, canvas)
    }

    /**
     * Gives callers the helper so they can set it up at runtime.
     */
    fun getViewHelper(): BiscuitViewGroupHelper {
        return helper
    }

    /**
     * Each setter calls requestLayout, so rows are measured again and laid out with the new value.
     */
    fun setRowSpacing(rowSpacing: Int) {
        this.rowSpacing = rowSpacing
        requestLayout()
    }

    fun setColumnSpacing(columnSpacing: Int) {
        this.columnSpacing = columnSpacing
        requestLayout()
    }

    fun setGravity(gravity: Gravity) {
        this.gravity = when (gravity) {
            Gravity.START -> 0
            Gravity.END -> 1
            Gravity.CENTER -> 2
            Gravity.AROUND -> 3
            Gravity.BETWEEN -> 4
        }
        requestLayout()
    }
}
