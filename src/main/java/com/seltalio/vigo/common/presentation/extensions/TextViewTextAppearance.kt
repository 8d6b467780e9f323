/*
 * Applies a text appearance style, calling the overload that takes a context on API levels below
 * 23, where the single-argument form is unavailable.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.widget.TextView

fun TextView.setTextAppearanceCompat(resId: Int) {
    if (SDK_INT >= M) {
        setTextAppearance(resId)
    } else {
        @Suppress("DEPRECATION")
        setTextAppearance(context, resId)
    }
}
