/*
 * Returns a TextView's text with every non-digit removed, so "+1 (23)" gives "123".
 */
package com.seltalio.vigo.common.presentation.extensions

import android.widget.TextView

fun TextView.onlyDigits(): String {
    val regex = "[^\\d]".toRegex()

    return regex.replace(text, "")
}
