/*
 * Builds a toolbar row from an inflated layout: a clickable left area with an icon glyph and
 * optional text, a title, and a container of menu entries. The constructor reads XML attributes
 * and falls back to the global toolbar config, then to string resources. It pushes these values
 * into the child views found after inflation. Each setter updates both its stored field and the
 * matching view, so it can be called any time after construction. setMenus rebuilds the menu
 * entries, and click handlers look up the listener fields only when a click happens, so listeners
 * may be set before or after the menus.
 */
package com.lorbebex.biscuit.widget.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitRelativeLayout

@SuppressLint("CustomViewStyleable")
class BiscuitToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        BiscuitRelativeLayout(context, attrs) {
    /**
     * Captured once per toolbar; the fallbacks in init and the menu defaults in setMenus both read
     * from this object.
     */
    private val config = Biscuit.globalConfig.toolbarConfig

    private var leftIcon: String? = ""
    private var leftIconTypeface: String? = ""
    /**
     * Non-null fields without initializers are all assigned in init before any view is touched.
     */
    private var leftIconColor: Int
    private var showLeftIcon = true
    private var leftText: String? = ""
    private var leftTextColor: Int
    private var leftTextSize: Float
    private var showLeftText: Boolean
    private var titleText: String? = ""
    private var titleTextColor: Int
    private var titleTextSize: Float
    private var onLeftViewClickListener: OnLeftViewClickListener? = null
    private var menus: List<Menu>? = null
    private var onMenuClickListener: OnMenuClickListener? = null
    private lateinit var leftContainer: LinearLayout
    private lateinit var leftIconTv: BiscuitTextView
    private lateinit var leftTextTv: TextView
    private lateinit var titleTv: BiscuitTextView
    private lateinit var menuContainer: LinearLayout

    /**
     * Zero in textColor, textSize or iconSize means setMenus uses the config default; icon is a
     * drawable resource applied only when greater than zero, textSize is in sp and iconSize in dp.
     */
    data class Menu(
            val id: Int,
            val text: String,
            val textColor: Int = 0,
            val textSize: Float = 0f,
            val icon: Int = 0,
            val iconSize: Int = 0)

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BiscuitToolbar)
        /**
         * Each attribute falls back to config except showLeftIcon, which defaults to true, and
         * leftText and titleText, which stay null when absent from XML.
         */
        leftIcon = ta.getString(R.styleable.BiscuitToolbar_biscuit_leftIcon) ?: config.leftIcon
        leftIconTypeface = ta.getString(R.styleable.BiscuitToolbar_biscuit_leftIconTypeface) ?: config.leftIconTypeface
        leftIconColor = ta.getInt(R.styleable.BiscuitToolbar_biscuit_leftIconColor, config.leftIconColor)
        showLeftIcon = ta.getBoolean(R.styleable.BiscuitToolbar_biscuit_showLeftIcon, true)
        leftText = ta.getString(R.styleable.BiscuitToolbar_biscuit_leftText)
        leftTextColor = ta.getInt(R.styleable.BiscuitToolbar_biscuit_leftTextColor, config.leftTextColor)
        /**
         * Both branches are applied below with COMPLEX_UNIT_PX, so the config fallback is used as
         * a pixel value just like getDimension's result.
         */
        leftTextSize = ta.getDimension(R.styleable.BiscuitToolbar_biscuit_leftTextSize,
                ScreenUtil.toSp(config.leftTextSize, context))
        showLeftText = ta.getBoolean(R.styleable.BiscuitToolbar_biscuit_showLeftText, config.showLeftText)
        titleText = ta.getString(R.styleable.BiscuitToolbar_biscuit_titleText)
        titleTextColor = ta.getInt(R.styleable.BiscuitToolbar_biscuit_titleTextColor, config.titleTextColor)
        titleTextSize = ta.getDimension(R.styleable.BiscuitToolbar_biscuit_titleTextSize,
                ScreenUtil.toSp(config.titleTextSize, context))
        /**
         * All attribute reads must come before this recycle; the TypedArray cannot be used
         * afterwards.
         */
        ta.recycle()

        /**
         * isNullOrEmpty covers both a missing and an empty value, so the icon always has a glyph
         * string and a typeface asset path before they are applied.
         */
        if (leftIcon.isNullOrEmpty()) {
            leftIcon = context.resources.getString(R.string.icon_arrow_left)
        }
        if (leftIconTypeface.isNullOrEmpty()) {
            leftIconTypeface = context.resources.getString(R.string.icon_typeface)
        }

        /**
         * attachToRoot true makes the inflated views children of this toolbar, which the
         * findViewById calls below depend on.
         */
        LayoutInflater.from(context).inflate(R.layout.widget_toolbar, this, true)

        leftContainer = findViewById(R.id.toolbarLeftContainer)
        /**
         * The lambda reads the field at click time, so a listener set later still takes effect;
         * with none set the click does nothing.
         */
        leftContainer.setOnClickListener { onLeftViewClickListener?.onLeftViewClick() }

        menuContainer = findViewById(R.id.toolbarMenuContainer)

        leftIconTv = findViewById(R.id.tv_toolbar_left_icon)
        leftIconTv.text = leftIcon
        /**
         * leftIcon is plain text, so it only renders as an icon through this font loaded from the
         * assets path.
         */
        leftIconTv.typeface = Typeface.createFromAsset(context.assets, leftIconTypeface)
        leftIconTv.setTextColor(leftIconColor)
        leftIconTv.run {
            visibility = if (showLeftIcon) View.VISIBLE else View.GONE
        }

        leftTextTv = findViewById(R.id.tv_toolbar_left_text)
        leftTextTv.text = leftText
        leftTextTv.setTextColor(leftTextColor)
        leftTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
        leftTextTv.run {
            visibility = if (showLeftText) View.VISIBLE else View.GONE
        }

        titleTv = findViewById(R.id.tv_toolbar_title)
        titleTv.text = titleText
        titleTv.setTextColor(titleTextColor)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
    }

    /**
     * Width is passed through unchanged; only the height spec can be replaced.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var ms = heightMeasureSpec
        // Default to a fixed 50dp height unless an exact height is given
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            ms = MeasureSpec.makeMeasureSpec(ScreenUtil.dp(context, 50), MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, ms)
    }

    fun setLeftIcon(icon: String) {
        leftIcon = icon
        leftIconTv.text = icon
    }

    fun setLeftIconTypeface(typeface: String) {
        leftIconTypeface = typeface
        leftIconTv.typeface = Typeface.createFromAsset(context.assets, typeface)
    }

    fun setLeftIconColor(color: Int) {
        leftIconColor = color
        leftIconTv.setTextColor(color)
    }

    fun setShowLeftIcon(show: Boolean) {
        showLeftIcon = show
        leftIconTv.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLeftText(text: String) {
        leftText = text
        leftTextTv.text = text
    }

    /**
     * unit goes straight to TextView.setTextSize, e.g. COMPLEX_UNIT_SP with 16f; the field keeps
     * only the number, not the unit.
     */
    fun setLeftTextSize(unit: Int, size: Float) {
        leftTextSize = size
        leftTextTv.setTextSize(unit, size)
    }

    fun setLeftTextColor(color: Int) {
        leftTextColor = color
        leftTextTv.setTextColor(color)
    }

    fun setShowLeftText(show: Boolean) {
        showLeftText = show
        leftTextTv.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setTitleText(text: String) {
        titleText = text
        titleTv.text = text
    }

    fun setTitleTextSize(unit: Int, size: Float) {
        titleTextSize = size
        titleTv.setTextSize(unit, size)
    }

    fun setTitleTextColor(color: Int) {
        titleTextColor = color
        titleTv.setTextColor(color)
    }

    /**
     * Existing entries are removed first, so a second call replaces rather than appends. Example:
     * Menu(1, "Save") gets config.menuTextColor, config.menuTextSize in sp and no drawable; a Menu
     * with an icon and iconSize 20 gets a 20dp drawable on its left with a 5dp gap.
     */
    fun setMenus(menus: List<Menu>) {
        this.menus = menus

        menuContainer.removeAllViews()
        for (menu in menus) {
            val tv = BiscuitTextView(context)
            tv.text = menu.text
            tv.setTextColor(if (menu.textColor == 0) config.menuTextColor else menu.textColor)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    if (menu.textSize == 0f) config.menuTextSize.toFloat() else menu.textSize)
            if (menu.icon > 0) {
                tv.compoundDrawablePadding = ScreenUtil.dp(context, 5)
                tv.setDrawableSize(ScreenUtil.dp(context,
                        if (menu.iconSize == 0) config.menuIconSize else menu.iconSize))
                tv.setDrawableLeft(menu.icon)
            }
            tv.gravity = Gravity.CENTER
            // Horizontal padding of 5dp on each side and none vertically, so the entry's height is
            // set by the layout params below.
            val padding = ScreenUtil.dp(context, 5)
            tv.setPadding(padding, 0, ScreenUtil.dp(context, 5), 0)
            // Each listener captures its own tv and menu, so the callback receives the clicked
            // view and its data; onMenuClickListener is looked up at click time.
            tv.setOnClickListener { onMenuClickListener?.onMenuClick(tv, menu) }
            // Width wraps the content while height matches the container.
            menuContainer.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    fun setOnLeftViewClickListener(listener: OnLeftViewClickListener) {
        this.onLeftViewClickListener = listener
    }

    /**
     * Replaces any previous listener; entries built earlier by setMenus also use it because they
     * read the field when clicked.
     */
    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        this.onMenuClickListener = listener
    }
}
