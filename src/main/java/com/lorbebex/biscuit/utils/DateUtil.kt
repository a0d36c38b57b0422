@file:JvmName("DateUtil")

package com.lorbebex.biscuit.utils

import java.util.Calendar

/**
 * Number of days in a month; month is 1 to 12, so getMonthMaxDate(2024, 2) is 29.
 */
fun getMonthMaxDate(year: Int, month: Int): Int {
    val calendar = Calendar.getInstance()
    calendar.clear()
    calendar.set(year, month - 1, 1)
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
}
