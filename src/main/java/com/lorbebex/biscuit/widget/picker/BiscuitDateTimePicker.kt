/*
 * Shows a bottom dialog with up to six scrolling columns for year, month, day, hour, minute and
 * second, and passes the chosen values to a listener when confirm is pressed. The selection lives
 * in the current* fields. Each column's callback writes one of them, and the year and month
 * callbacks rebuild the narrower columns so their ranges stay within the min/max bounds. The
 * dialog and pickers are created only on the first show(), which fills all six lists and then
 * wires listeners for the current Type.
 */
package com.lorbebex.biscuit.widget.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorbebex.biscuit.R
import com.lorbebex.biscuit.utils.getMonthMaxDate
import com.lorbebex.biscuit.widget.dialog.BiscuitBottomDialog
import java.util.Calendar

/**
 * 描述：日期选择控件
 */
class BiscuitDateTimePicker(private val context: Context) {

    /**
     * Columns one to six hold year, month, day, hour, minute and second, in that order. They are
     * lateinit and assigned only inside show(), so nothing may touch them before the dialog
     * exists.
     */
    private lateinit var pickerView1: BiscuitPickerView
    private lateinit var pickerView2: BiscuitPickerView
    private lateinit var pickerView3: BiscuitPickerView
    private lateinit var pickerView4: BiscuitPickerView
    private lateinit var pickerView5: BiscuitPickerView
    private lateinit var pickerView6: BiscuitPickerView

    /**
     * Gets all six current values on confirm. When it is null, confirm just closes the dialog.
     */
    private var listener: OnDateTimeChangeListener? = null
    private var dialog: BiscuitBottomDialog? = null
    /**
     * Decides which columns are visible and which get listeners. DATE applies unless setType
     * changes it.
     */
    private var type: Type = Type.DATE

    /**
     * Seeds the selection with the moment of construction. MONTH is turned from Calendar's
     * zero-based value into 1 to 12.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var currentYear: Int = calendar.get(Calendar.YEAR)
    private var currentMonth: Int = calendar.get(Calendar.MONTH) + 1
    private var currentDate: Int = calendar.get(Calendar.DAY_OF_MONTH)
    private var currentHour: Int = calendar.get(Calendar.HOUR_OF_DAY)
    private var currentMinute: Int = calendar.get(Calendar.MINUTE)
    private var currentSecond: Int = calendar.get(Calendar.SECOND)
    /**
     * By default the range runs ten years either side of the current year, from January 1 to
     * December 31.
     */
    private var minYear: Int = currentYear - 10
    private var minMonth: Int = 1
    private var minDate: Int = 1
    private var maxYear: Int = currentYear + 10
    private var maxMonth: Int = 12
    private var maxDate: Int = 31

    /**
     * Backing strings for each column, cleared and refilled on every rebuild. Entries are
     * zero-padded so they match the strings passed to setSelectedItem.
     */
    private val yearList: MutableList<String> = mutableListOf()
    private val monthList: MutableList<String> = mutableListOf()
    private val dateList: MutableList<String> = mutableListOf()
    private val hourList: MutableList<String> = mutableListOf()
    private val minuteList: MutableList<String> = mutableListOf()
    private val secondList: MutableList<String> = mutableListOf()

    /**
     * 设置监听器
     */
    private fun setupPicker() {
        // Without a dialog the pickers are still uninitialized lateinit fields, so nothing happens
        // until show() has created them.
        dialog?.let {
            // All columns are made visible first, so a column hidden by an earlier type does not
            // stay hidden after a type change.
            listOf(pickerView1, pickerView2, pickerView3, pickerView4, pickerView5, pickerView6).forEach { p -> p.visibility = View.VISIBLE }
            when (type) {
                Type.YEAR -> {
                    pickerView1.setOnSelectedChangeListener {
                        onYearChange(it)
                    }
                    pickerView2.visibility = View.GONE
                    pickerView3.visibility = View.GONE
                    pickerView4.visibility = View.GONE
                    pickerView5.visibility = View.GONE
                    pickerView6.visibility = View.GONE
                }
                Type.MONTH -> {
                    pickerView1.setOnSelectedChangeListener {
                        onYearChange(it)
                    }
                    pickerView2.setOnSelectedChangeListener {
                        onMonthChange(it)
                    }
                    pickerView3.visibility = View.GONE
                    pickerView4.visibility = View.GONE
                    pickerView5.visibility = View.GONE
                    pickerView6.visibility = View.GONE
                }
                Type.DATE -> {
                    pickerView1.setOnSelectedChangeListener {
                        onYearChange(it)
                    }
                    pickerView2.setOnSelectedChangeListener {
                        onMonthChange(it)
                    }
                    pickerView3.setOnSelectedChangeListener {
                        onDateChange(it)
                    }
                    pickerView4.visibility = View.GONE
                    pickerView5.visibility = View.GONE
                    pickerView6.visibility = View.GONE
                }
                // Only the three time columns show. The date fields keep their values and are
                // still sent to the listener on confirm.
                Type.TIME -> {
                    pickerView4.setOnSelectedChangeListener {
                        onHourChange(it)
                    }
                    pickerView5.setOnSelectedChangeListener {
                        onMinuteChange(it)
                    }
                    pickerView6.setOnSelectedChangeListener {
                        onSecondChange(it)
                    }
                    pickerView1.visibility = View.GONE
                    pickerView2.visibility = View.GONE
                    pickerView3.visibility = View.GONE
                }
                // All six columns stay visible from the reset above.
                Type.DATE_TIME -> {
                    pickerView1.setOnSelectedChangeListener {
                        onYearChange(it)
                    }
                    pickerView2.setOnSelectedChangeListener {
                        onMonthChange(it)
                    }
                    pickerView3.setOnSelectedChangeListener {
                        onDateChange(it)
                    }
                    pickerView4.setOnSelectedChangeListener {
                        onHourChange(it)
                    }
                    pickerView5.setOnSelectedChangeListener {
                        onMinuteChange(it)
                    }
                    pickerView6.setOnSelectedChangeListener {
                        onSecondChange(it)
                    }
                }
            }
        }
    }

    /**
     * 年份选中回调
     */
    private fun onYearChange(position: Int) {
        // Year rows start at minYear, so with minYear 2015, position 3 means 2018. The month and
        // day columns are rebuilt here.
        currentYear = minYear + position
        updateMonthList()
        updateDateList()
    }

    /**
     * 月份选中回调
     */
    private fun onMonthChange(position: Int) {
        // Month rows start at 1, except in the minimum year, where they start at minMonth. With
        // minMonth 3, position 2 gives 5 in minYear and 3 in any other year.
        currentMonth = position + 1
        if (currentYear == minYear) {
            currentMonth = minMonth + position
        }
        // The day range depends on both year and month, so the day column is rebuilt.
        updateDateList()
    }

    /**
     * 日期选中回调
     */
    private fun onDateChange(position: Int) {
        // Day rows start at 1, except in the minimum year and month, where they start at minDate.
        // With minDate 10, position 0 is day 10.
        currentDate = position + 1
        if (currentYear == minYear && currentMonth == minMonth) {
            currentDate = minDate + position
        }
    }

    /**
     * 小时选中回调
     */
    private fun onHourChange(position: Int) {
        // Time columns list every value from zero, so the row index is the value itself.
        currentHour = position
    }

    /**
     * 分钟选中回调
     */
    private fun onMinuteChange(position: Int) {
        currentMinute = position
    }

    /**
     * 秒选中回调
     */
    private fun onSecondChange(position: Int) {
        currentSecond = position
    }

    /**
     * 更新年份
     */
    private fun updateYearList() {
        yearList.clear()
        // With the default bounds this gives 21 rows, from the current year minus 10 to plus 10.
        for (year in minYear..maxYear) {
            yearList.add(formatValue(year))
        }
        pickerView1.setData(yearList)
        pickerView1.setSelectedItem(formatValue(currentYear))
    }

    /**
     * 更新月份
     */
    private fun updateMonthList() {
        // Months are limited only in the boundary years. With a maximum of 2030-06, selecting 2030
        // lists 01 to 06.
        var mMinMonth = 1
        var mMaxMonth = 12
        if (currentYear == minYear) {
            mMinMonth = minMonth
        }
        if (currentYear == maxYear) {
            mMaxMonth = maxMonth
        }
        monthList.clear()
        for (month in mMinMonth..mMaxMonth) {
            monthList.add(formatValue(month))
        }
        pickerView2.setData(monthList)
        // Keeps the month inside the new range so the selected text exists in the list. Month 1
        // becomes 3 when the list starts at 03.
        currentMonth = currentMonth.coerceIn(mMinMonth, mMaxMonth)
        pickerView2.setSelectedItem(formatValue(currentMonth))
    }

    /**
     * 更新日
     */
    private fun updateDateList() {
        var mMinDate = 1
        // The upper end comes from getMonthMaxDate for the current year and month. It is narrowed
        // to maxDate only when year and month both equal the maximum bounds.
        var mMaxDate = getMonthMaxDate(currentYear, currentMonth)
        if (currentYear == minYear && currentMonth == minMonth) {
            mMinDate = minDate
        }
        if (currentYear == maxYear && currentMonth == maxMonth) {
            mMaxDate = maxDate
        }
        dateList.clear()
        for (date in mMinDate..mMaxDate) {
            dateList.add(formatValue(date))
        }
        pickerView3.setData(dateList)
        // Pulls the day into the rebuilt range after a year or month change. Day 31 drops to the
        // list's last day when the new list ends earlier.
        currentDate = currentDate.coerceIn(mMinDate, mMaxDate)
        pickerView3.setSelectedItem(formatValue(currentDate))
    }

    /**
     * 更新小时
     */
    private fun updateHourList() {
        hourList.clear()
        for (hour in 0..23) {
            hourList.add(formatValue(hour))
        }
        pickerView4.setData(hourList)
        pickerView4.setSelectedItem(formatValue(currentHour))
    }

    /**
     * 更新分钟
     */
    private fun updateMinuteList() {
        minuteList.clear()
        for (minute in 0..59) {
            minuteList.add(formatValue(minute))
        }
        pickerView5.setData(minuteList)
        pickerView5.setSelectedItem(formatValue(currentMinute))
    }

    /**
     * 更新秒
     */
    private fun updateSecondList() {
        secondList.clear()
        for (second in 0..59) {
            secondList.add(formatValue(second))
        }
        pickerView6.setData(secondList)
        pickerView6.setSelectedItem(formatValue(currentSecond))
    }

    /**
     * 格式化数值
     */
    private fun formatValue(value: Int): String {
        // Pads single digits, so 7 becomes "07" and 12 stays "12".
        return if (value < 10) "0$value" else value.toString()
    }

    /**
     * 设置日期类型
     */
    fun setType(type: Type) {
        // Takes effect at once only when the dialog already exists. Otherwise show() applies it
        // when it builds the dialog.
        this.type = type
        setupPicker()
    }

    /**
     * 最小限制日期
     */
    fun setMinDate(year: Int, month: Int, date: Int) {
        // These are only stored. The lists read the bounds when show() first builds them.
        this.minYear = year
        this.minMonth = month
        this.minDate = date
    }

    /**
     * 最大限制日期
     */
    fun setMaxDate(year: Int, month: Int, date: Int) {
        // These are only stored, like the minimum. The year, month and day lists read them during
        // the first show().
        this.maxYear = year
        this.maxMonth = month
        this.maxDate = date
    }

    /**
     * 显示
     */
    fun show() {
        // The dialog is built once. Later calls show the same views again and keep the last
        // selection.
        if (dialog == null) {
            dialog = BiscuitBottomDialog(context)
            // Inflating against the window's decor view gives layout params without attaching the
            // view. setContentView attaches it below.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.widget_date_time_picker, dialog!!.window!!.decorView as ViewGroup, false)
            view.findViewById<View>(R.id.btn_close).setOnClickListener {
                dialog!!.dismiss()
            }
            // Confirm closes the dialog, then reports all six values whatever the Type, so hidden
            // columns report their current values too.
            view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
                dialog!!.dismiss()
                listener?.onDateTimeChange(currentYear, currentMonth, currentDate, currentHour, currentMinute, currentSecond)
            }
            pickerView1 = view.findViewById(R.id.pickerView1)
            pickerView2 = view.findViewById(R.id.pickerView2)
            pickerView3 = view.findViewById(R.id.pickerView3)
            pickerView4 = view.findViewById(R.id.pickerView4)
            pickerView5 = view.findViewById(R.id.pickerView5)
            pickerView6 = view.findViewById(R.id.pickerView6)
            dialog!!.setContentView(view)
            // Lists are filled year first, because month bounds depend on currentYear and day
            // bounds depend on both year and month.
            updateYearList()
            updateMonthList()
            updateDateList()
            updateHourList()
            updateMinuteList()
            updateSecondList()
            // Visibility and listeners are set last, after the pickers are assigned and filled.
            setupPicker()
        }
        dialog!!.show()
    }

    /**
     * 设置监听
     */
    fun setOnDateTimeChangeListener(listener: OnDateTimeChangeListener) {
        this.listener = listener
    }

    /**
     * 日期类型
     */
    enum class Type {
        /**
         * YEAR shows one column, MONTH two, DATE three, TIME the last three and DATE_TIME all six.
         */
        YEAR, MONTH, DATE, TIME, DATE_TIME
    }

}
