/*
 * Parses an HTML string into styled text, using the flag-taking API on Android N and newer.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Compact mode separates block-level elements with single line breaks.
        Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(this)
    }
