/*
 * Returns a copy of the string with the first occurrence of a substring both bold and colored.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

fun String.boldColoredSubstring(substring: String, color: Int): Spannable = this.indexOf(substring).let { start ->
    SpannableStringBuilder(this).apply {
        // Both spans share one range: for "Pay 5 now" and "5", start is 4 and end is 5.
        setSpan(StyleSpan(Typeface.BOLD), start, start + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(ForegroundColorSpan(color), start, start + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
