/*
 * Callback that receives a date and time as six separate integers.
 */
package com.lorbebex.biscuit.widget.picker

/**
 * 日期时间确认监听。month is 1 to 12.
 */
fun interface OnDateTimeChangeListener {
    fun onDateTimeChange(year: Int, month: Int, date: Int, hour: Int, minute: Int, second: Int)
}
