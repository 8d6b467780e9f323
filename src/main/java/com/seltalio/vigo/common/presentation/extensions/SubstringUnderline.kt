/*
 * Returns a copy of the string with the first occurrence of a substring underlined.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan

fun String.underlineSubstring(substring: String): Spannable = this.indexOf(substring).let { start ->
    SpannableStringBuilder(this).apply {
        // The end is start plus the substring's length, so "ab" in "xaby" spans 1 to 3.
        setSpan(UnderlineSpan(), start, start + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
