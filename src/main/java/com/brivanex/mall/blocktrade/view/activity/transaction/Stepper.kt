/*
 * A quantity picker made of a minus button, an editable number and a plus button, holding the
 * current count in value. The buttons and typed input change value, and onValueChange writes it
 * into the text field. The text watcher parses the field back into value and reports it to the
 * listener only when action marks the change as user-driven. setValue marks its change as
 * programmatic, so no callback fires, and at zero only the plus button is shown.
 */
package com.brivanex.mall.blocktrade.view.activity.transaction

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.brivanex.mall.blocktrade.R
import com.lorbebex.biscuit.utils.ScreenUtil
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import com.lorbebex.biscuit.widget.container.BiscuitLinearLayout
import com.dratetra.mall.common.utils.UiUtils

class Stepper(
    context: Context,
    attrs: AttributeSet?
) : BiscuitLinearLayout(context, attrs), TextWatcher {

    private val radius = ScreenUtil.toDp(2)
    private val reduceBtn: BiscuitTextView
    private val addBtn: BiscuitTextView
    private val valueEt: EditText
    private val dividerView: View

    private var value = 0
    private var minValue = 0
    /**
     * Read only in afterTextChanged to decide whether the listener is called; gaining focus sets
     * it to 1, so typed edits are reported.
     */
    private var action = 1 // 0：主动调用set方法，1：手动点击

    /**
     * Must be set before any user-driven change reaches afterTextChanged, because it is invoked
     * there without a check.
     */
    private lateinit var listener: (Int) -> Unit

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_f2f_stepper, this, true)
        viewHelper.setClipChildren(false)
        viewHelper.setRadius(radius)
        viewHelper.setStrokeColor(Color.parseColor("#E5E5E5"))
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        reduceBtn = findViewById(R.id.btn_reduce)
        addBtn = findViewById(R.id.btn_add)
        valueEt = findViewById(R.id.et_stepper)
        dividerView = findViewById(R.id.divider)

        reduceBtn.setOnClickListener { reduce() }
        addBtn.setOnClickListener { add() }
        valueEt.addTextChangedListener(this)
        valueEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                valueEt.clearFocus()
            }
            false
        }
        // Losing focus hides the keyboard, rewrites the field if it differs from value, and then
        // marks later changes as programmatic.
        valueEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                UiUtils.hideKeyboard(valueEt)
                onValueChange()
                action = 0
            } else {
                action = 1
            }
        }
    }

    private fun reduce() {
        // Never goes below minValue; at that limit the click is ignored.
        if (value > minValue) {
            action = 1
            value--
            onValueChange()
        }
    }

    private fun add() {
        action = 1
        value++
        onValueChange()
    }

    private fun onValueChange() {
        // Writing the text triggers afterTextChanged and, through it, the listener; when the field
        // already shows value, nothing is written and the layout stays as it is. Zero collapses
        // the control to the plus button with its full radius and no stroke; any other value shows
        // all three parts, gives the plus button a partial radius and adds a 1 dp border.
        if (value.toString() != valueEt.text.toString()) {
            valueEt.setText(value.toString())
            if (value == 0) {
                reduceBtn.visibility = View.GONE
                valueEt.visibility = View.GONE
                dividerView.visibility = View.GONE
                addBtn.setRadius(radius)
                viewHelper.setStrokeWidth(0)
            } else {
                reduceBtn.visibility = View.VISIBLE
                valueEt.visibility = View.VISIBLE
                dividerView.visibility = View.VISIBLE
                addBtn.setRadius(0f, radius.toFloat(), 0f, radius.toFloat())
                viewHelper.setStrokeWidth(ScreenUtil.dp(1))
            }
        }
    }

    fun setMinValue(minValue: Int) {
        this.minValue = minValue
    }

    fun setValue(value: Int) {
        // Returns early when the value is unchanged, so no text is written.
        if (value == this.value) return
        action = 0
        this.value = value
        onValueChange()
    }

    fun setOnValueChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun afterTextChanged(s: Editable?) {
        // Empty text or a number below minValue is replaced with minValue, and the cursor is
        // placed after the first character. The setText call re-enters this method, which then
        // stores the value and reports it if action is 1. For example, with minValue 0, clearing
        // the field shows 0, and a user edit reports 0.
        if (s == null || s.isEmpty()) {
            value = minValue
            valueEt.setText(value.toString())
            valueEt.setSelection(1)
        } else {
            val typed = s.toString().toInt()
            if (typed < minValue) {
                value = minValue
                valueEt.setText(value.toString())
                valueEt.setSelection(1)
            } else {
                value = s.toString().toInt()
                if (action == 1) {
                    listener.invoke(value)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
