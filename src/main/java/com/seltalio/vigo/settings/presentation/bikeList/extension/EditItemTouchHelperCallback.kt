package com.seltalio.vigo.settings.presentation.bikeList.extension

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags rows up and down and hands each step to [adapter]. A drag starts only from a row's handle
 * (OnStartDragListener); swiping is left to SwipeHelper.
 */
class EditItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    /**
     * Off, so a long press anywhere on the row does not start a drag.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    /**
     * The swipe flags are 0, so this callback never swipes, and onSwiped stays empty.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
