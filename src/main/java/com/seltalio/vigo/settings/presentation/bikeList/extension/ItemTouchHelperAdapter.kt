/*
 * Callbacks reporting that an item moved between positions or was dismissed.
 */
package com.seltalio.vigo.settings.presentation.bikeList.extension

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onItemDismiss(position: Int)
}
