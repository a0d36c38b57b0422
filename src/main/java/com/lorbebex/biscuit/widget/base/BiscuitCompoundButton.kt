/*
 * A horizontal row that works as a checkable button. It reads its colours, label, font and icon
 * settings from XML attributes once, inflates one image view and two text views, and draws the
 * current checked state into them. Construction runs in a fixed order: attribute reading, then
 * inflation, then setupView, so the child views exist before they are styled. After that, each
 * state change goes through toggle, which both clicks and setChecked reach. Toggle restyles only
 * the parts that depend on the checked flag and then notifies the single optional listener.
 */
package com.lorbebex.biscuit.widget.base

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.lorbebex.biscuit.Biscuit
import com.lorbebex.biscuit.COLOR_BTN_TEXT_BLUE
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.TextConfig
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout
import android.widget.Checkable

/**
 * 带选择效果的控件,用来替代[android.widget.RadioButton],[android.widget.CheckBox]
 */
class BiscuitCompoundButton(context: Context, attrs: AttributeSet? = null) :
    BiscuitLinearLayout(context, attrs), Checkable {


    /**
     * Whenever the matching attribute is absent, the text size, text colour and typeface defaults
     * come from this global text config.
     */
    private val config: TextConfig = Biscuit.globalConfig.textViewConfig

    /**
     * Indexes 0 and 1 of the helper's background colours seed the unchecked and pressed colours,
     * and both are read before the init block parses attributes.
     */
    private var colorNormal: Int = viewHelper.getBackgroundColors()[0]
    private var colorPressed: Int = viewHelper.getBackgroundColors()[1]
    /**
     * Assigned in init. When the attribute is missing it falls back to colorNormal, so the checked
     * and unchecked backgrounds then look the same.
     */
    private var colorChecked: Int
    private var text: String?
    private var textSize: Float
    private var textColorNormal: Int
    private var textColorChecked: Int
    private var typeface: String? = ""

    // 0-5: 字体图标样式, 6: 自定义图片, 7: 无图标
    private var drawableStyle = 0
    private var drawableSize: Float
    private var drawableColorNormal: Int
    private var drawableColorChecked: Int
    private var drawableNormal: Int
    private var drawableChecked: Int


    /**
     * The views only mirror this flag, and setupView and toggle refresh them from it.
     */
    private var isChecked: Boolean = false

    private val imageView: BiscuitImageView
    private val textView1: BiscuitTextView
    private val textView2: BiscuitTextView

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.BiscuitCompoundButton)
        this.colorChecked = ta.getColor(R.styleable.BiscuitCompoundButton_biscuit_colorChecked, this.colorNormal)
        this.text = ta.getString(R.styleable.BiscuitCompoundButton_biscuit_text)
        this.textSize = ta.getDimension(
            R.styleable.BiscuitCompoundButton_biscuit_textSize,
            ScreenUtil.toSp(config.textSize, context)
        )
        this.textColorNormal =
            ta.getColor(R.styleable.BiscuitCompoundButton_biscuit_textColorNormal, config.textColor)
        this.textColorChecked =
            ta.getColor(R.styleable.BiscuitCompoundButton_biscuit_textColorChecked, this.textColorNormal)
        // An absent typeface attribute falls back to the config's typeface. The result may still
        // be null or empty, and in that case setupView keeps the default font.
        this.typeface = ta.getString(R.styleable.BiscuitCompoundButton_biscuit_typeface) ?: config.typeface

        this.drawableStyle = ta.getInt(R.styleable.BiscuitCompoundButton_biscuit_drawableStyle, 0)
        this.drawableSize = ta.getDimension(
            R.styleable.BiscuitCompoundButton_biscuit_drawableSize,
            ScreenUtil.toDp(24, context)
        )
        this.drawableColorNormal =
            ta.getColor(R.styleable.BiscuitCompoundButton_biscuit_drawableColorNormal, COLOR_BTN_TEXT_BLUE)
        this.drawableColorChecked =
            ta.getColor(R.styleable.BiscuitCompoundButton_biscuit_drawableColorChecked, this.drawableColorNormal)
        // A missing drawable attribute gives resource id 0. getCustomDrawable passes that id to
        // the lookup, and its catch turns the failure into a null image.
        this.drawableNormal = ta.getResourceId(R.styleable.BiscuitCompoundButton_drawableNormal, 0)
        this.drawableChecked = ta.getResourceId(R.styleable.BiscuitCompoundButton_drawableChecked, 0)
        // setupView shows the initial state from android:checked without calling toggle, so no
        // listener is notified for it.
        this.isChecked = ta.getBoolean(R.styleable.BiscuitCompoundButton_android_checked, false)
        ta.recycle()

        // The three findViewById calls below depend on these children being attached, and
        // setupView must run only after the views are assigned.
        LayoutInflater.from(context).inflate(R.layout.widget_compound_button, this, true)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER
        imageView = findViewById(R.id.imageView)
        textView1 = findViewById(R.id.textView1)
        textView2 = findViewById(R.id.textView2)
        setupView()

        // Every click flips the state through toggle, so clicking a checked button unchecks it
        // again.
        this.setOnClickListener {
            this.toggle()
        }
    }

    /**
     * Applies every attribute to the children once. Later state changes are handled by toggle,
     * which updates only the state-dependent parts.
     */
    private fun setupView() {


        // 初始化图标
        imageView.layoutParams.width = drawableSize.toInt()
        imageView.layoutParams.height = drawableSize.toInt()
        // Style 6 shows only the image view, styles 0 to 5 show only the icon-font text view, and
        // style 7 hides both, leaving just the label.
        imageView.visibility = if (drawableStyle == 6) View.VISIBLE else View.GONE
        imageView.setImageDrawable(getCustomDrawable())
        textView1.layoutParams.width = drawableSize.toInt()
        textView1.layoutParams.height = drawableSize.toInt()
        textView1.visibility = if (drawableStyle >= 6) View.GONE else View.VISIBLE
        textView1.text = getDrawableString()
        // The glyph is sized in pixels to the same drawableSize as its box, so glyph size and box
        // size stay equal.
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, drawableSize)
        textView1.setTextColor(if (isChecked) drawableColorChecked else drawableColorNormal)

        // 文本
        textView2.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        textView2.text = text
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView2.setTextColor(if (isChecked) textColorChecked else textColorNormal)
        if (!typeface.isNullOrEmpty()) {
            try {
                // typeface is an asset path. If loading fails, the default typeface stays.
                textView2.typeface = Typeface.createFromAsset(context.assets, typeface)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The 5dp gap before the label is dropped for style 7, where no icon comes before it.
        textView2.setPadding(if (drawableStyle == 7) 0 else ScreenUtil.dp(context, 5), 0, 0, 0)

        // 背景样式
        viewHelper.setBackgroundColor(
            if (isChecked) colorChecked else colorNormal, colorPressed
        )
    }

    /**
     * 获取图片文本
     */
    private fun getDrawableString(): String {
        // Maps style and state to an icon-font string. For example, style 3 gives
        // icon_square_choose_fill when checked and icon_square when not. Styles 6, 7 and any
        // unknown value give an empty string.
        return when (drawableStyle) {
            0 -> resources.getString(if (isChecked) R.string.icon_circle_choose else R.string.icon_circle)
            1 -> resources.getString(if (isChecked) R.string.icon_circle_choose_fill else R.string.icon_circle)
            2 -> resources.getString(if (isChecked) R.string.icon_square_choose else R.string.icon_square)
            3 -> resources.getString(if (isChecked) R.string.icon_square_choose_fill else R.string.icon_square)
            4 -> resources.getString(if (isChecked) R.string.icon_circle_dot else R.string.icon_circle)
            5 -> resources.getString(if (isChecked) R.string.icon_circle_dot_fill else R.string.icon_circle)
            else -> ""
        }
    }

    /**
     * 获取自定义图标
     */
    private fun getCustomDrawable(): Drawable? {
        try {
            // Picks the resource id for the current state and tints the wrapped drawable with the
            // matching drawable colour. Any exception from the lookup, such as for id 0, is
            // caught, and the null result clears the image.
            val drawable = ContextCompat.getDrawable(context, if (isChecked) drawableChecked else drawableNormal)
            if (drawable != null) {
                val drawable = DrawableCompat.wrap(drawable)
                drawable.setTint(if (isChecked) drawableColorChecked else drawableColorNormal)
                return drawable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun setChecked(checked: Boolean) {
        // Only a real change toggles, so setting the current value again neither redraws nor
        // notifies the listener.
        if (checked != isChecked) {
            this.toggle()
        }
    }

    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun toggle() {
        // The flag flips first because every step below reads it to choose between checked and
        // unchecked values.
        isChecked = !isChecked
        // Only the icon view for this style is refreshed. For style 7 the else branch writes an
        // empty string into the hidden text view.
        if (drawableStyle == 6) {
            imageView.setImageDrawable(getCustomDrawable())
        } else {
            textView1.text = getDrawableString()
            textView1.setTextColor(if (isChecked) drawableColorChecked else drawableColorNormal)
        }
        textView2.setTextColor(if (isChecked) textColorChecked else textColorNormal)
        viewHelper.setBackgroundColor(
            if (isChecked) colorChecked else colorNormal, colorPressed
        )
        // The listener runs last, after all views show the new state, and this holds for clicks
        // and setChecked alike.
        onCheckedChangeListener?.onCheckedChange(this, isChecked)
    }


    /**
     * Replaces any earlier listener, since only one is held at a time.
     */
    fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * 监听
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    interface OnCheckedChangeListener {
        fun onCheckedChange(button: BiscuitCompoundButton, isChecked: Boolean)
    }

}
