/*
 * Returns a copy of the string with the first occurrence of a substring set in bold.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

fun String.boldSubstring(substring: String): Spannable = this.indexOf(substring).let { start ->
    SpannableStringBuilder(this).apply {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span unstyled.
        setSpan(StyleSpan(Typeface.BOLD), start, start + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
