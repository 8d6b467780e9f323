/*
 * Inflates a RecyclerView item layout with the parent's context.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.inflate(parent: ViewGroup, layoutResId: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
