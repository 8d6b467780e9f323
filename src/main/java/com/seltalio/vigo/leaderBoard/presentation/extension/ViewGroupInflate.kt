/*
 * Extension that inflates a layout resource with this ViewGroup as parent; the view is not
 * attached unless attachToRoot is true.
 */
package com.seltalio.vigo.leaderBoard.presentation.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(
    @LayoutRes layoutRes: Int,
    attachToRoot: Boolean = false
): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
