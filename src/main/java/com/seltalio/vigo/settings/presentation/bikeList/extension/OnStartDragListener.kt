/*
 * Single callback that passes a RecyclerView view holder so dragging it can begin.
 */
package com.seltalio.vigo.settings.presentation.bikeList.extension

import androidx.recyclerview.widget.RecyclerView

interface OnStartDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
