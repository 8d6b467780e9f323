/*
 * Writes a Date into a TextView using fixed numeric patterns. Every variant except the weekday one
 * shares the private helper, which builds a fresh SimpleDateFormat in the default locale on each
 * call.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.widget.TextView
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun TextView.insertDateAndTime(date: Date) {
    insertFormattedDateAndTime(this, "HH:mm, dd.MM.yy", date)
}

fun TextView.insertDate(date: Date) {
    insertFormattedDateAndTime(this, "dd.MM.", date)
}

fun TextView.insertTime(date: Date) {
    insertFormattedDateAndTime(this, "HH:mm", date)
}

fun TextView.insertDayOfWeek(date: Date, locale: Locale) {
    val calendar = Calendar.getInstance()
    calendar.time = date
    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    // shortWeekdays is indexed by the Calendar day constants, so DAY_OF_WEEK can be used directly
    // as the index. Only the weekday names use the passed locale.
    val shortDayOfWeek = (DateFormatSymbols(locale).shortWeekdays[dayOfWeek])
    // A trailing dot is dropped, so an abbreviation like "Mo." shows as "Mo".
    text = shortDayOfWeek.removeSuffix(".")
}

fun TextView.insertFullDate(date: Date) {
    insertFormattedDateAndTime(this, "dd.MM.yyyy", date)
}

private fun insertFormattedDateAndTime(tv: TextView, formatString: String, date: Date) {
    val sdf = SimpleDateFormat(formatString, Locale.getDefault())
    tv.text = sdf.format(date)
}
