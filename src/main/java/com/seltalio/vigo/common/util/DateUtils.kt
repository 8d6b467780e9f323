/*
 * Reads calendar fields from Dates, building a fresh default-locale Calendar per call. isSameMonth
 * checks the year first, so the same month in different years does not match.
 */
package com.seltalio.vigo.common.util

import java.util.Calendar
import java.util.Date

class DateUtils {
    companion object {
        fun isSameMonth(date: Date, otherDate: Date): Boolean =
            isSameYear(date, otherDate) && toMonth(date) == toMonth(otherDate)
        fun isSameYear(date: Date, otherDate: Date): Boolean = toYear(date) == toYear(otherDate)
        fun toDay(date: Date): Int {
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar.get(Calendar.DAY_OF_MONTH)
        }
        fun toMonth(date: Date): Int {
            val calendar = Calendar.getInstance()
            calendar.time = date
            // Calendar.MONTH is zero-based, so a January date yields 0.
            return calendar.get(Calendar.MONTH)
        }
        fun toYear(date: Date): Int {
            val calendar = Calendar.getInstance()
            calendar.time = date
            return calendar.get(Calendar.YEAR)
        }
    }
}
