/*
 * Shows a horizontally scrolling tab strip: a LinearLayout of tab item views built from a list of
 * Tab data, with a line indicator drawn in the foreground under the selected tab. Callers add Tab
 * objects and then call build(), which recreates the item views and reports tab 0 to listeners.
 * The first layout after that styles the active tab and places the indicator. A click on an
 * unselected tab notifies listeners, animates the indicator, and when the animation ends scrolls
 * the tab toward the centre (unless fixed), swaps text styling and updates activeIndex.
 * setupWithViewPager links the pager and the tabs both ways through setSelected and currentItem.
 */
package com.lorbebex.biscuit.widget.tab

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitRelativeLayout

import kotlin.math.max

/**
 * Tab选项卡
 */
class BiscuitTabView(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    private var viewPager: ViewPager? = null
    /**
     * Truncated to Int and handed to every tab's text view as its drawable size.
     */
    private val drawableSize = ScreenUtil.toDp(30, context).toInt()
    /**
     * getDimension already returns pixels, so stored sizes are applied in pixel units.
     */
    private val textSizeUnit = TypedValue.COMPLEX_UNIT_PX // 字号单位

    /**
     * Indexed by indicatorCap: 0 gives ROUND, 1 gives SQUARE.
     */
    private val strokeCaps = arrayOf( // 指示器样式
        Paint.Cap.ROUND,
        Paint.Cap.SQUARE
    )

    // region attr
    private var tabHeight = 0
    private var textColorNormal = 0
    private var textColorSelected = 0
    private var textStyleNormal = 0
    private var textStyleSelected = 0
    private var textSizeNormal = 0f
    private var textSizeSelected = 0f

    private var showIndicator = true
    private var indicatorWidth = 0f
    private var indicatorHeight = 0f
    private var indicatorColor = 0
    private var indicatorCap = 0
    private var indicatorUsingGradient = false
    private var indicatorGradientStartColor = 0
    private var indicatorGradientEndColor = 0

    /**
     * When true, the container is measured to this view's exact width, each tab gets an equal
     * share of it, and selection never scrolls.
     */
    private var fixed = false // 是否以等分方式布局
    // endregion

    private var startX = 0f // 指示器区间
    private var endX = 0f

    /**
     * Index into both tabDataList and tabsContainer's children; build() keeps the two aligned.
     */
    private var activeIndex = 0 // 当前选中的索引
    private val tabDataList = ArrayList<Tab>() // 标签数据集合
    private val listeners = ArrayList<OnTabChangeListener>()

    /**
     * Cleared by build() and set after the first layout that has tabs; it gates the one-time
     * equal-width assignment in fixed mode.
     */
    private var isLayout = false

    private lateinit var tabsContainer: LinearLayout // 容器
    private lateinit var paint: Paint // 画笔

    init {
        // Later defaults depend on earlier reads: the selected style and size default to the
        // normal ones, and the indicator colours default to textColorSelected.
        val a = context.obtainStyledAttributes(attrs, R.styleable.BiscuitTabView)
        tabHeight = a.getDimensionPixelSize(
            R.styleable.BiscuitTabView_biscuit_tabHeight,
            ScreenUtil.toDp(44, context).toInt()
        )
        textColorNormal = a.getInt(
            R.styleable.BiscuitTabView_biscuit_textColorNormal,
            Color.parseColor("#646566")
        )
        textColorSelected = a.getInt(
            R.styleable.BiscuitTabView_biscuit_textColorSelected,
            Color.parseColor("#1989fa")
        )
        textStyleNormal = a.getInt(R.styleable.BiscuitTabView_biscuit_textStyleNormal, Typeface.NORMAL)
        textStyleSelected = a.getInt(R.styleable.BiscuitTabView_biscuit_textStyleSelected, textStyleNormal)
        textSizeNormal = a.getDimension(
            R.styleable.BiscuitTabView_biscuit_textSizeNormal, ScreenUtil.toSp(16, context)
        )
        textSizeSelected = a.getDimension(R.styleable.BiscuitTabView_biscuit_textSizeSelected, textSizeNormal)
        showIndicator = a.getBoolean(R.styleable.BiscuitTabView_biscuit_showIndicator, true)
        indicatorWidth = a.getDimension(
            R.styleable.BiscuitTabView_biscuit_indicatorWidth, ScreenUtil.toDp(30, context)
        )
        indicatorHeight = a.getDimension(
            R.styleable.BiscuitTabView_biscuit_indicatorHeight, ScreenUtil.toDp(3, context)
        )
        indicatorColor = a.getInt(R.styleable.BiscuitTabView_biscuit_indicatorColor, textColorSelected)
        indicatorCap = a.getInt(R.styleable.BiscuitTabView_biscuit_indicatorCap, 0)
        indicatorUsingGradient = a.getBoolean(R.styleable.BiscuitTabView_biscuit_indicatorUsingGradient, false)
        indicatorGradientStartColor = a.getInt(
            R.styleable.BiscuitTabView_biscuit_indicatorGradientStartColor, textColorSelected
        )
        indicatorGradientEndColor = a.getInt(
            R.styleable.BiscuitTabView_biscuit_indicatorGradientEndColor, textColorSelected
        )
        fixed = a.getBoolean(R.styleable.BiscuitTabView_biscuit_fixed, false)
        a.recycle()

        setWillNotDraw(false) // onDraw生效
        // initPaint must follow the attribute reads because it copies the indicator values.
        // initView creates tabsContainer, which onMeasure and onLayout need.
        initPaint()
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Uses an exact height as given; otherwise uses tabHeight. For example, with AT_MOST 200
        // and tabHeight 132 the height is 132.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            heightSize
        } else {
            tabHeight
        }
        // In fixed mode the container is forced to exactly this view's width; otherwise it gets
        // the parent's width spec unchanged.
        val childWidthSpec = if (fixed) {
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        } else {
            widthMeasureSpec
        }
        // Re-measures the container after super.onMeasure so that this height and width spec
        // replace the ones the scroll view used.
        measureChild(
            tabsContainer,
            childWidthSpec,
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (tabDataList.size > 0) {
            // Expects build() to have created one child per tab. On every layout the active tab is
            // restyled and the indicator is moved onto its laid-out position.
            val selectedTab = tabsContainer.getChildAt(activeIndex) as TabItemLayout
            selectedChild(selectedTab, tabDataList[activeIndex])
            val (startX: Float, endX: Float) = getIndicatorX(selectedTab)
            this.startX = startX
            this.endX = endX

            // Widths are only set on the first layout with tabs after build(), so later layout
            // passes keep them.
            if (fixed && !isLayout) {
                val childCount = tabsContainer.childCount
                if (childCount > 0) {
                    for (index in 0 until childCount) {
                        val lp = tabsContainer.getChildAt(index).layoutParams as LinearLayout.LayoutParams
                        // Integer division, so 1080 px over 4 tabs gives 270 each; over 7 tabs it
                        // gives 154 each, leaving 2 px unused.
                        lp.width = measuredWidth / tabsContainer.childCount
                        tabsContainer.getChildAt(index).layoutParams = lp
                    }
                }
            }

            isLayout = true
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        if (!showIndicator || tabDataList.size <= 0) {
            return
        }

        // The stroke is centred on y, so half its height is subtracted to keep it above the bottom
        // padding. For example, height 132, indicatorHeight 9 and padding 0 give y = 127.5.
        val baseY = measuredHeight - indicatorHeight / 2 - paddingBottom

        if (indicatorUsingGradient) {
            // A new gradient is built on every draw from the current span, so it moves with the
            // indicator. Once set, the shader stays on the paint and its colours replace
            // paint.color.
            paint.shader = LinearGradient(
                startX, baseY, endX, baseY,
                indicatorGradientStartColor, indicatorGradientEndColor,
                Shader.TileMode.CLAMP
            )
        }

        // The stroke width is indicatorHeight, and both ROUND and SQUARE caps extend half a stroke
        // width past startX and endX.
        canvas.drawLine(startX, baseY, endX, baseY, paint)
    }

    /**
     * The paint takes the indicator values when the view is constructed, and the indicator setters
     * update it.
     */
    private fun initPaint() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = indicatorColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = indicatorHeight
        paint.strokeCap = strokeCaps[indicatorCap]
    }

    private fun initView() {
        // The container is the scroll view's single child, and the scroll bar is hidden.
        scrollBarSize = 0
        isHorizontalScrollBarEnabled = false
        tabsContainer = LinearLayout(context)
        tabsContainer.orientation = LinearLayout.HORIZONTAL
        addView(tabsContainer)
    }

    /**
     * The index is fixed when build() creates the view. A click on the already active tab is
     * ignored. Listeners get the previously active view before the animation starts, and
     * activeIndex changes only when the animation finishes.
     */
    private fun createTabView(tab: Tab, index: Int): View {
        val child = TabItemLayout(context, tab)
        child.setOnClickListener {
            if (activeIndex == index) {
                return@setOnClickListener
            }
            for (listener in listeners) {
                listener.onTabChange(
                    tabsContainer.getChildAt(activeIndex) as TabItemLayout,
                    child,
                    tab,
                    index
                )
            }
            startAnimation(child, index)
        }
        return child
    }

    private fun selectedChild(child: TabItemLayout, tab: Tab) {
        // A per-tab colour of 0 means the view-wide colour is used instead.
        val textSelectedColor = if (tab.textColorSelected != 0) {
            tab.textColorSelected
        } else {
            textColorSelected
        }
        child.textView.setTextColor(textSelectedColor)
        child.textView.setTextSize(textSizeUnit, textSizeSelected)
        child.textView.setTypeface(Typeface.DEFAULT, textStyleSelected)
        child.textView.setDrawableLeft(tab.iconSelected)
    }

    private fun unselectedChild(child: TabItemLayout, tab: Tab) {
        val textNormalColor = if (tab.textColorNormal != 0) {
            tab.textColorNormal
        } else {
            textColorNormal
        }
        child.textView.setTextColor(textNormalColor)
        child.textView.setTextSize(textSizeUnit, textSizeNormal)
        child.textView.setTypeface(Typeface.DEFAULT, textStyleNormal)
        child.textView.setDrawableLeft(tab.icon)
    }

    private fun getIndicatorX(child: View): Array<Float> {
        // The centre comes from right minus half the measured width (integer division). For
        // example, right 300, width 120 and indicatorWidth 90 give centre 240 and the array [195,
        // 285].
        val posCenterX = (child.right - child.measuredWidth / 2).toFloat()
        val posStartX = posCenterX - indicatorWidth / 2
        val posEndX = posCenterX + indicatorWidth / 2
        return arrayOf(posStartX, posEndX)
    }

    private fun startAnimation(child: TabItemLayout, index: Int) {
        // 如果不显示指示器，则直接滚动到视图中心
        if (!showIndicator) {
            scrollToCenter(child, index)
            return
        }
        // Only the start is animated; the end is recomputed as start + indicatorWidth. Because
        // activeIndex is still the old value during the 200 ms, a second click is compared against
        // the old tab and starts from the current startX.
        val fromX = startX // 指示器移动动画
        val toX = getIndicatorX(child)[0]
        val anim = ValueAnimator.ofFloat(fromX, toX)
        anim.duration = 200L
        anim.addUpdateListener {
            startX = it.animatedValue as Float
            endX = startX + indicatorWidth
            postInvalidate()
        }
        anim.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                scrollToCenter(child, index) // 等待指示器动画结束解发滚动行为
            }
        })
        anim.start()
    }

    private fun scrollToCenter(child: TabItemLayout, index: Int) {
        // 滚动到视图中心
        if (!fixed) {
            // The end point minus half the indicator width is the tab's centre, and dx moves that
            // centre to the middle of the visible area. For example, a tab centre of 900 with
            // scrollX 0 and width 720 gives dx = 540. smoothScrollBy keeps the result within the
            // scroll range.
            val centerViewX = getIndicatorX(child)[1]
            val dx = (centerViewX - indicatorWidth / 2).toInt() - (scrollX + measuredWidth / 2)
            smoothScrollBy(dx, 0)
        }
        // Restyles the old tab before the new one, then records the new index; clicks and onLayout
        // compare against and style from this value.
        unselectedChild(tabsContainer.getChildAt(activeIndex) as TabItemLayout, tabDataList[activeIndex])
        selectedChild(child, tabDataList[index])
        activeIndex = index
    }

    /**
     * Only the normal size changes. Text setters only update fields, so they affect tab views
     * created by a later build() or restyled by selection or updateTab.
     */
    fun setTextSize(size: Int) {
        textSizeNormal = ScreenUtil.toSp(size, context)
    }

    fun setTextSize(normal: Int, selected: Int) {
        textSizeNormal = ScreenUtil.toSp(normal, context)
        textSizeSelected = ScreenUtil.toSp(selected, context)
    }

    fun setTextColor(textColorNormal: Int, textColorSelected: Int) {
        this.textColorNormal = textColorNormal
        this.textColorSelected = textColorSelected
    }

    fun setTextStyle(normal: Int, selected: Int) {
        this.textStyleNormal = normal
        this.textStyleSelected = selected
    }

    fun setShowIndicator(show: Boolean) {
        showIndicator = show
    }

    /**
     * Applied to the paint at once, but it becomes visible only on the next redraw.
     */
    fun setIndicatorColor(color: Int) {
        indicatorColor = color
        paint.color = color
    }

    /**
     * The new width takes effect on the next getIndicatorX, layout or animation frame.
     */
    fun setIndicatorSize(width: Float, height: Float) {
        indicatorWidth = width
        indicatorHeight = height
        paint.strokeWidth = height
    }

    fun setFixed(fixed: Boolean) {
        this.fixed = fixed
    }

    /**
     * Tab list changes only affect the data; views are recreated by build().
     */
    fun addTab(tab: Tab) {
        tabDataList.add(tab)
    }

    fun addTabs(tabs: List<Tab>) {
        tabDataList.addAll(tabs)
    }

    fun removeTab(tab: Tab) {
        tabDataList.remove(tab)
    }

    fun removeAllTabs() {
        tabDataList.clear()
    }

    fun updateTab(tab: Tab) {
        // Tab is a plain class, so the match is by reference: the caller passes the same Tab
        // object, usually after changing its label.
        val itemIndex = tabDataList.indexOf(tab)
        if (itemIndex >= 0) {
            val child = tabsContainer.getChildAt(itemIndex) as TabItemLayout
            child.textView.text = tab.label
            if (itemIndex == activeIndex) selectedChild(child, tab) else unselectedChild(child, tab)
            // The overridden postInvalidate clears the child's cached width, so its next measure
            // accounts for the new label.
            child.postInvalidate()
        }
    }

    /**
     * Page selection calls setSelected, which clicks the tab, and the resulting tab change sets
     * currentItem. Calling this more than once registers both listeners again.
     */
    fun setupWithViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        this.viewPager?.addOnPageChangeListener(onPageChangeListener)
        addOnTabChangeListener(onTabChangeListener)
    }

    fun addOnTabChangeListener(listener: OnTabChangeListener) {
        listeners.add(listener)
    }

    fun removeOnTabChangeListener(listener: OnTabChangeListener) {
        listeners.remove(listener)
    }

    // region build
    fun build() {
        // Starts from tab 0 and clears isLayout so that fixed-mode widths are recomputed for the
        // new children.
        activeIndex = 0
        isLayout = false
        tabsContainer.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        for (index in 0 until tabDataList.size) {
            val tab = tabDataList[index]
            tabsContainer.addView(createTabView(tab, index), params)
        }
        if (tabDataList.size > 0) {
            // The last view is null because no tab was active before. With a ViewPager attached,
            // this sets page 0.
            for (listener in listeners) {
                listener.onTabChange(
                    null,
                    tabsContainer.getChildAt(0) as TabItemLayout,
                    tabDataList[0],
                    0
                )
            }
        }
    }

    fun setSelected(index: Int) {
        if (index in 0 until tabDataList.size) {
            // Index values outside the list are ignored. The click runs through the view's message
            // queue 1 ms later, so it takes the normal click path: ignored if already active,
            // otherwise listeners and animation.
            postDelayed({tabsContainer.getChildAt(index).performClick()}, 1)
        }
    }
    // endregion

    inner class TabItemLayout(context: Context, tab: Tab) : BiscuitRelativeLayout(context, null) {

        /**
         * Public so that the selection helpers and updateTab can restyle it.
         */
        val textView = BiscuitTextView(context)

        /**
         * Applied as the text's left and right margins and added twice to the tab's width.
         */
        private val textViewHMargin = ScreenUtil.toDp(10, context).toInt()
        /**
         * Caches the width spec computed from the label; cleared by postInvalidate.
         */
        private var isMeasuredText = false
        private var mWidthMeasureSpec = 0

        /**
         * Starts in the unselected styling, mirroring unselectedChild, with the text centred in
         * the tab.
         */
        init {
            textView.text = tab.label
            textView.setTextSize(textSizeUnit, textSizeNormal)
            val textNormalColor = if (tab.textColorNormal != 0) {
                tab.textColorNormal
            } else {
                textColorNormal
            }
            textView.setTextColor(textNormalColor)
            textView.setTypeface(Typeface.DEFAULT, textStyleNormal)
            textView.setDrawableLeft(tab.icon)
            textView.setDrawableSize(drawableSize)
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            lp.leftMargin = textViewHMargin
            lp.rightMargin = textViewHMargin
            addView(textView, lp)
        }

        override fun postInvalidate() {
            // Only this path clears the cache; invalidate and requestLayout leave it set.
            isMeasuredText = false
            super.postInvalidate()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (!isMeasuredText) {
                // Measures the label at both sizes so the tab's width does not change when
                // selection changes the text size. For example, 120 selected, 100 normal and a 30
                // px margin give an exact width of 180. The text is left at the normal size; the
                // active tab's styling is reapplied in BiscuitTabView.onLayout.
                textView.setTextSize(textSizeUnit, textSizeSelected)
                measureChild(textView, widthMeasureSpec, heightMeasureSpec)
                val selectedWidth = textView.measuredWidth
                textView.setTextSize(textSizeUnit, textSizeNormal)
                measureChild(textView, widthMeasureSpec, heightMeasureSpec)
                val normalWidth = textView.measuredWidth
                mWidthMeasureSpec = if (fixed) {
                    widthMeasureSpec
                } else {
                    MeasureSpec.makeMeasureSpec(
                        max(selectedWidth, normalWidth) + textViewHMargin * 2,
                        MeasureSpec.EXACTLY
                    )
                }
                isMeasuredText = true
            }
            // In fixed mode the parent's spec is used, which carries the equal width set in
            // onLayout.
            super.onMeasure(if (fixed) widthMeasureSpec else mWidthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Colours and icons of 0 fall back to the view-wide values. Only label can change after
     * creation.
     */
    class Tab(
        var label: String,
        val textColorNormal: Int = 0,
        val textColorSelected: Int = 0,
        val icon: Int = 0,
        val iconSelected: Int = 0
    )

    /**
     * lastSelectedTabView is null only for the call from build().
     */
    interface OnTabChangeListener {
        fun onTabChange(
            lastSelectedTabView: TabItemLayout?,
            currentSelectedTabView: TabItemLayout,
            tab: Tab,
            position: Int
        )
    }

    /**
     * Only onPageSelected acts; scroll progress does not move the indicator.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            setSelected(position)
        }
    }

    /**
     * Registered by setupWithViewPager, so every tab change moves the pager to the same position.
     */
    private val onTabChangeListener = object : OnTabChangeListener {
        override fun onTabChange(
            lastSelectedTabView: TabItemLayout?,
            currentSelectedTabView: TabItemLayout,
            tab: Tab,
            position: Int
        ) {
            viewPager?.currentItem = position
        }
    }
}
