/*
 * Numeric stepper with minus and plus buttons around an EditText, holding its value as a
 * BigDecimal. Button clicks change value and rewrite the text. Every text change then passes
 * through afterTextChanged, which clamps, trims and normalizes the text, stores the parsed value
 * and calls onValueChange only when the value differs from lastValue. onValueChange greys out each
 * button that has reached its bound and passes the value to the listener as a Float. setDisabled
 * overrides the styling of the whole widget, and afterTextChanged lifts that override on every
 * edit unless minValue exceeds maxValue.
 */
package com.lorbebex.biscuit.widget.stepper

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.widget.base.BiscuitTextView
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

class BiscuitStepper(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs), TextWatcher {

    private val reduceBtn: BiscuitTextView by lazy { findViewById(R.id.btn_reduce) }
    private val addBtn: BiscuitTextView by lazy { findViewById(R.id.btn_add) }
    private val inputView: EditText by lazy { findViewById(R.id.et_stepper) }
    /**
     * Compared for equality with TYPE_CLASS_NUMBER to choose integer handling; any other value is
     * treated as decimal mode.
     */
    private var inputType = InputType.TYPE_CLASS_NUMBER
    private var minValue: BigDecimal = BigDecimal("0")
    private var maxValue: BigDecimal = BigDecimal("99999")
    private var value: BigDecimal = BigDecimal("0")
    private var stepSize: BigDecimal = BigDecimal("1")
    /**
     * Last value reported from a text edit. afterTextChanged compares with compareTo, so 1.0 and
     * 1.00 count as equal and do not notify again.
     */
    private var lastValue = value
    private val colorNormal = Color.parseColor("#f3f5f7")
    private val colorPressed = Color.parseColor("#a3a5a7")
    private val colorDisabled = Color.parseColor("#f7f9fa")
    private val textColorNormal = Color.parseColor("#babdc0")
    private val textColorPressed = Color.parseColor("#eaedd0")
    private val textColorDisabled = Color.parseColor("#e3e4e6")
    private val editTextColorNormal = Color.parseColor("#303133")
    private val editTextColorDisabled = Color.parseColor("#8a8a8a")
    /**
     * Maximum digits after the point, enforced while typing by DecimalDigitsFilter and after the
     * fact by the trimming in afterTextChanged.
     */
    private var decimalDigits = 0
    private var disabled = false
    private var listener: OnValueChangeListener? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BiscuitStepper)
        inputType = array.getInt(R.styleable.BiscuitStepper_biscuit_inputType, InputType.TYPE_CLASS_NUMBER)
        // Integer mode rounds the float attribute to the nearest Int, so 2.6 becomes 3. Decimal
        // mode goes through Float.toString, so 0.1f becomes exactly 0.1 rather than the float's
        // binary expansion.
        minValue = if (inputType == InputType.TYPE_CLASS_NUMBER) {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_minValue, 0f).roundToInt())
        } else {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_minValue, 0f).toString())
        }
        // The attribute default of 9999 replaces the field's initial 99999.
        maxValue = if (inputType == InputType.TYPE_CLASS_NUMBER) {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_maxValue, 9999f).roundToInt())
        } else {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_maxValue, 9999f).toString())
        }
        stepSize = if (inputType == InputType.TYPE_CLASS_NUMBER) {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_stepSize, 1f).roundToInt())
        } else {
            BigDecimal(array.getFloat(R.styleable.BiscuitStepper_biscuit_stepSize, 1f).toString())
        }
        // A step below 1 is raised to 1, so a decimal stepper configured with 0.5 still steps by 1
        // after init. setStepSize applies no such bound.
        stepSize = stepSize.coerceAtLeast(BigDecimal("1"))
        // Values under 2 become 2, so init always installs a filter allowing at least two
        // decimals, in integer mode too.
        decimalDigits = array.getInt(R.styleable.BiscuitStepper_biscuit_decimalDigits, 2).coerceAtLeast(2)
        disabled = array.getBoolean(R.styleable.BiscuitStepper_biscuit_disabled, false)
        array.recycle()
        // Inflation must come before any access to the lazy view fields, since each lazy
        // findViewById runs once and caches its result.
        LayoutInflater.from(context).inflate(R.layout.widget_stepper, this, true)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        reduceBtn.setOnClickListener { reduce() }
        addBtn.setOnClickListener { add() }
        // The text is set before the watcher is attached, so this initial value skips
        // afterTextChanged.
        inputView.setText(formatValueString(value))
        inputView.addTextChangedListener(this)
        setDecimalDigits(decimalDigits)
        setDisabled(disabled)
        // The listener is still null during construction, so this call only styles the buttons.
        onValueChange()
    }

    /**
     * No bound check here. setText runs afterTextChanged, which clamps the text to minValue and
     * stores value again from it; for example, value 1, step 1 and minimum 0 end with text 0.
     */
    private fun reduce() {
        value = value.subtract(stepSize)
        inputView.setText(formatValueString(value))
        clearInputViewFocus()
    }

    /**
     * Mirrors reduce; afterTextChanged clamps a result above maxValue back to the maximum.
     */
    private fun add() {
        value = value.add(stepSize)
        inputView.setText(formatValueString(value))
        clearInputViewFocus()
    }

    /**
     * Public so callers can drop focus and hide the keyboard. isActive only reports whether some
     * view is currently using the input method.
     */
    fun clearInputViewFocus() {
        inputView.clearFocus()
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Returns at once while disabled, which keeps the disabled styling and skips the listener.
     * Otherwise each button is made unclickable at or beyond its bound; for example, with minimum
     * 0, maximum 10 and value 0, only minus is disabled.
     */
    private fun onValueChange() {
        if (disabled) return
        if (value <= minValue) {
            reduceBtn.isClickable = false
            reduceBtn.setTextColor(textColorDisabled)
            reduceBtn.setBackgroundColor(colorDisabled)
        } else {
            reduceBtn.isClickable = true
            reduceBtn.setTextColor(textColorNormal, textColorPressed)
            reduceBtn.setBackgroundColor(colorNormal, colorPressed)
        }
        if (value >= maxValue) {
            addBtn.isClickable = false
            addBtn.setTextColor(textColorDisabled)
            addBtn.setBackgroundColor(colorDisabled)
        } else {
            addBtn.isClickable = true
            addBtn.setTextColor(textColorNormal, textColorPressed)
            addBtn.setBackgroundColor(colorNormal, colorPressed)
        }
        // == is BigDecimal.equals, which also compares scale, so 5 and 5.0 do not match here even
        // though the comparisons above treat them as equal.
        if (value == minValue && value == maxValue) {
            setDisabled(true)
        }
        // Converting to Float can lose precision for large or many-digit values.
        listener?.onValueChange(value.toFloat())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Every setText below re-enters this method through the watcher, as do the insert and delete
     * calls on s. Each rewrite is therefore validated again on the next pass.
     */
    override fun afterTextChanged(s: Editable?) {
        if (minValue > maxValue) {
            setDisabled(true)
            return
        }
        // Re-enables on every edit, undoing a disable set earlier by setDisabled or by
        // onValueChange.
        setDisabled(false)
        // Empty text becomes 0 even when minValue is higher; the next pass then clamps 0 up to the
        // minimum.
        if (s.isNullOrEmpty()) {
            inputView.setText("0")
            inputView.setSelection(1)
            return
        }
        // A leading point gets a 0 in front, so typing .5 shows 0.5.
        if (s[0] == '.') {
            s.insert(0, "0")
            inputView.setText(s)
            inputView.setSelection(s.length)
            return
        }
        // Out-of-range input is replaced by the bound itself. With a minimum of 1, typing "0"
        // becomes "1". An integer stepper rounds a fractional minimum up, so 1.5 gives "2".
        if (BigDecimal(s.toString()).compareTo(minValue) == -1) {
            // formatValueString truncates with toInt, so the ceiling step is what keeps a minimum
            // of 1.5 from showing as 1.
            val formatValue = formatValueString(if (inputType == InputType.TYPE_CLASS_NUMBER) minValue.setScale(0, RoundingMode.CEILING) else minValue)
            inputView.setText(formatValue)
            inputView.setSelection(formatValue.length)
            return
        }
        // In integer mode, toInt truncates the maximum, so a maximum of 9.7 shows as 9.
        if (BigDecimal(s.toString()).compareTo(maxValue) == 1) {
            val formatValue = formatValueString(maxValue)
            inputView.setText(formatValue)
            inputView.setSelection(formatValue.length)
            return
        }
        val split = s.split(".")
        if (split.size > 1) {
            val decimal = split[1]
            if (decimal.length > decimalDigits) {
                // Cuts the surplus digits; for 1.2345 with two digits, the point is at index 1, so
                // deletion starts at index 4 and leaves 1.23.
                s.delete(s.indexOf(".") + decimalDigits + 1, s.length)
                inputView.setText(s)
                inputView.setSelection(s.length)
            }
        }
        // The only place where typed text reaches value; this uses the trimmed s.
        value = BigDecimal(s.toString())
        if (s.length > 1) {
            // Removes leading zeros from positive numbers, so 05 is rewritten as 5. 0.5 is left
            // alone because its second character is the point.
            if (s[0] == '0' && s[1] != '.' && value > BigDecimal("0")) {
                val formatValue = formatValueString(value)
                inputView.setText(formatValue)
                inputView.setSelection(formatValue.length)
            }
        }
        // Only a numeric change restyles and notifies, so the extra passes from the rewrites above
        // do not repeat the notification.
        if (value.compareTo(lastValue) != 0) {
            lastValue = value
            onValueChange()
        }
    }

    /**
     * Integer mode truncates toward zero, so 2.9 shows as 2. Decimal mode goes through Float, so 1
     * shows as 1.0 and very precise values are rounded to float precision.
     */
    private fun formatValueString(value: BigDecimal) =
        if (inputType == InputType.TYPE_CLASS_NUMBER) value.toInt().toString()
        else value.toFloat().toString()

    /**
     * Changes the bound and restyles the buttons without rewriting the text, so a current value
     * below the new minimum stays until the next edit. If the range becomes empty, disabling first
     * makes the following onValueChange return early.
     */
    fun setMinValue(minValue: Int) {
        this.minValue = BigDecimal(minValue)
        if (this.minValue > maxValue) {
            setDisabled(true)
        }
        onValueChange()
    }

    fun setMinValue(minValue: Float) {
        // Float.toString keeps the decimal as written, so 0.1f becomes 0.1.
        this.minValue = BigDecimal(minValue.toString())
        if (this.minValue > maxValue) {
            setDisabled(true)
        }
        onValueChange()
    }

    /**
     * Upper-bound counterpart of setMinValue; the text is not clamped here either.
     */
    fun setMaxValue(maxValue: Int) {
        this.maxValue = BigDecimal(maxValue)
        if (minValue > this.maxValue) {
            setDisabled(true)
        }
        onValueChange()
    }

    fun setMaxValue(maxValue: Float) {
        this.maxValue = BigDecimal(maxValue.toString())
        if (minValue > this.maxValue) {
            setDisabled(true)
        }
        onValueChange()
    }

    fun setStepSize(stepSize: Int) {
        // No lower bound here, unlike init, so 0 or a negative step is stored as given.
        this.stepSize = BigDecimal(stepSize)
    }

    fun setStepSize(stepSize: Float) {
        this.stepSize = BigDecimal(stepSize.toString())
    }

    /**
     * Writes the text with BigDecimal.toString. That setText runs afterTextChanged, which may
     * clamp the text and notify before this onValueChange, so one call can notify the listener
     * twice.
     */
    fun setValue(value: Int) {
        this.value = BigDecimal(value)
        inputView.setText(this.value.toString())
        onValueChange()
    }

    fun setValue(value: Float) {
        this.value = BigDecimal(value.toString())
        inputView.setText(formatValueString(this.value))
        onValueChange()
    }

    fun setInputType(inputType: Int) {
        // Any argument other than TYPE_NUMBER_FLAG_DECIMAL selects integer mode, including the
        // combined class-and-flag value.
        this.inputType = if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
        inputView.inputType = this.inputType
        setDecimalDigits(decimalDigits)
    }

    /**
     * Zero or negative lengths are ignored, which keeps the previous limit. The new array replaces
     * every other filter on the input.
     */
    fun setDecimalDigits(length: Int) {
        if (length > 0) {
            decimalDigits = length
            inputView.filters = arrayOf(DecimalDigitsFilter(length))
        }
    }

    fun setOnValueChangeListener(listener: OnValueChangeListener) {
        this.listener = listener
    }

    /**
     * TYPE_NULL blocks keyboard input while disabled, and enabling restores the stored inputType.
     * Enabling makes both buttons clickable whatever the value; only a later onValueChange greys
     * out a button at its bound.
     */
    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        if (disabled) {
            reduceBtn.setTextColor(textColorDisabled)
            reduceBtn.setBackgroundColor(colorDisabled)
            reduceBtn.isClickable = false
            addBtn.setTextColor(textColorDisabled)
            addBtn.setBackgroundColor(colorDisabled)
            addBtn.isClickable = false
            inputView.inputType = InputType.TYPE_NULL
            inputView.setTextColor(editTextColorDisabled)
            inputView.setBackgroundColor(colorDisabled)
        } else {
            reduceBtn.setTextColor(textColorNormal, textColorPressed)
            reduceBtn.setBackgroundColor(colorNormal, colorPressed)
            reduceBtn.isClickable = true
            addBtn.setTextColor(textColorNormal, textColorPressed)
            addBtn.setBackgroundColor(colorNormal, colorPressed)
            addBtn.isClickable = true
            inputView.inputType = inputType
            inputView.setTextColor(editTextColorNormal)
            inputView.setBackgroundColor(colorNormal)
        }
    }

    /**
     * Receives the value as a Float after each reported change from buttons, typing, setters or
     * bound changes, but not while disabled.
     */
    interface OnValueChangeListener {

        fun onValueChange(value: Float)
    }
}
