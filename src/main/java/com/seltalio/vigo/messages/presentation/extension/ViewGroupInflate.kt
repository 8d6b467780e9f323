/*
 * Adds an extension that inflates a layout resource with this ViewGroup as parent, unattached
 * unless asked.
 */
package com.seltalio.vigo.messages.presentation.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
