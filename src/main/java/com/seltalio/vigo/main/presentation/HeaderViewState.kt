/*
 * Name and optional avatar bitmap shown in the main screen header.
 */
package com.seltalio.vigo.main.presentation

import android.graphics.Bitmap

internal data class HeaderViewState(
    val userName: String,
    val userAvatar: Bitmap?
)
