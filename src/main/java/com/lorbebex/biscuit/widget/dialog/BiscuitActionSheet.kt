/*
 * Shows a bottom-anchored sheet with an optional title row and one clickable row per option. Title
 * and options are only collected until the first show(), which runs initView() to build the rows
 * and then sizes the window. That sizing is full screen width and the height of the filled layout.
 * A row click passes its Option to the listener and then dismisses the sheet, and the cancel
 * button only dismisses. removeAllOptions() clears the rows and the list and resets
 * isViewInitialized, so the next show() rebuilds from whatever has been added since.
 */
package com.lorbebex.biscuit.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView

class BiscuitActionSheet(context: Context) : Dialog(context, R.style.BottomDialog) {

    /**
     * Inflated with the decor view as parent only so the root gets layout params; attachToRoot is
     * false, so setContentView in init does the attaching.
     */
    private val view = LayoutInflater.from(context)
        .inflate(R.layout.widget_bottom_option_dialog, window!!.decorView as ViewGroup, false)

    private val container = view.findViewById<LinearLayout>(R.id.listContainer)

    private var title: String? = null

    private var onOptionClickListener: ((option: Option) -> Unit)? = null

    /**
     * Row order follows insertion order, and adding the same Option twice yields two rows.
     */
    private val options = mutableListOf<Option>()

    init {
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        setContentView(view)
    }

    fun addOptions(options: List<Option>) {
        this.options.addAll(options)
    }

    fun addOption(option: Option) {
        options.add(option)
    }

    fun removeAllOptions() {
        // Views and list are cleared together so the container never shows rows for options no
        // longer held.
        container.removeAllViews()
        options.clear()
        isViewInitialized = false
    }

    fun setOnOptionClickListener(onOptionClickListener: (option: Option) -> Unit) {
        this.onOptionClickListener = onOptionClickListener
    }

    fun setTitle(title: String) {
        this.title = title
    }

    private var isViewInitialized = false

    override fun show() {
        // Rows are built only on the first show(); title or options changed after that are not
        // rendered until removeAllOptions() resets this flag.
        if (!isViewInitialized) initView()

        super.show()
    }

    private fun initView() {
        // A null or empty title adds no header row, so the first option row sits at the top.
        if (!title.isNullOrEmpty()) {
            container.addView(TextView(context).apply {
                text = this@BiscuitActionSheet.title
                setTextColor(Color.parseColor("#999999"))
                textSize = 14f
                gravity = Gravity.CENTER
            }, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.toDp(36, context).toInt())
        }

        // Each row gets a 44-unit height passed through ScreenUtil.toDp and truncated to Int, the
        // same way as the 36-unit title row.
        options.forEach { option ->
            container.addView(BiscuitTextView(context).apply {
                text = option.name

                setBackgroundColor(
                    Color.parseColor("#ffffff"),
                    ContextCompat.getColor(context, R.color.color_pressed)
                )

                // Passes the option's own normal and pressed colours, which both default to the
                // same value when not given.
                setTextColor(
                    option.textColorNormal, option.textColorPressed
                )
                textSize = 16f

                gravity = Gravity.CENTER

                setOnClickListener {
                    // The listener runs before dismiss(), and a null listener leaves the row click
                    // as a plain dismiss.
                    onOptionClickListener?.invoke(option)
                    dismiss()
                }
            }, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.toDp(44, context).toInt())
        }

        // Must follow the addView calls, because the window height comes from measuring the
        // container with its rows already in it.
        resetLayoutParams()

        isViewInitialized = true
    }

    private fun resetLayoutParams() {
        window!!.setGravity(Gravity.BOTTOM)

        val lp = window!!.attributes
        lp.x = 0
        lp.y = 0

        val width = context.resources.displayMetrics.widthPixels

        // A measure spec of 0 is UNSPECIFIED in both axes, so measuredHeight is the content's
        // natural height: title row, option rows and anything else the layout holds.
        view.measure(0, 0)
        lp.width = width
        lp.height = view.measuredHeight

        window!!.attributes = lp
    }

    /**
     * data is not read by the sheet; it travels untouched to the click listener with the rest of
     * the Option.
     */
    data class Option(
        val name: String,
        val textColorNormal: Int = Color.parseColor("#333333"),
        val textColorPressed: Int = Color.parseColor("#333333"),
        val data: Any? = null
    )
}
