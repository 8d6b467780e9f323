/*
 * Resolves a color resource for a Fragment and returns 0 when it has no context.
 */
package com.seltalio.vigo.common.presentation.extensions

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.getColor(@ColorRes id: Int): Int = context?.let { ContextCompat.getColor(it, id) } ?: 0
