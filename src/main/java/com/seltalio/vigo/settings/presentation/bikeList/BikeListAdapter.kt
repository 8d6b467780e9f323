/*
 * Shows bikes in a RecyclerView and lets the user reorder them by dragging, saving the order to
 * preferences after each step. Assigning bikeList rebuilds adapterItems, a parallel list that
 * wraps each bike. Binding reads adapterItems while the row count comes from bikeList, so the two
 * must stay the same length. onItemMove swaps both lists in step and stores each bike's id and
 * index under "bike_list".
 */
package com.seltalio.vigo.settings.presentation.bikeList

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeState
import com.seltalio.vigo.leaderBoard.presentation.leaderBoard.viewHolder.BikeItemView
import com.seltalio.vigo.settings.presentation.bikeList.extension.ItemTouchHelperAdapter
import com.seltalio.vigo.settings.presentation.bikeList.extension.OnStartDragListener

import java.util.ArrayList
import java.util.Collections

class BikeListAdapter(
    private val context: Context,
    private val dragListener: OnStartDragListener,
    private val onBikeClick: (Bike) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * The setter rebuilds adapterItems, so any assignment redraws every row.
     */
    var bikeList: List<Bike> = arrayListOf()
        set(value) {
            field = value
            updateAdapterItem()
        }

    /**
     * -1 matches no position, so no row is bound as selected.
     */
    var isSelectedPosition = -1

    fun updateBikeList(updatedBikeList: List<Bike>) {
        bikeList = updatedBikeList
        updateAdapterItem()
    }

    private val adapterItems = mutableListOf<AdapterItem>()

    /**
     * Wraps each bike in an Item in bikeList order, then replaces the contents of adapterItems in
     * place and redraws all rows.
     */
    private fun updateAdapterItem() {
        val updatedItems = mutableListOf<AdapterItem>().apply {
            bikeList.map { add(AdapterItem.Item(it)) }
        }
        adapterItems.removeAll(adapterItems)
        adapterItems.addAll(updatedItems)
        notifyDataSetChanged()
    }


    companion object {
        private const val TYPE_RESULT = 0

    }


    /**
     * Every view type gets the same holder around a new BikeItemView.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BikeViewHolder(BikeItemView(viewGroup.context))
    }

    override fun getItemCount(): Int {
        return bikeList.size
    }

    /**
     * The row is selected when position equals isSelectedPosition.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        when (val adapterItem = adapterItems[position]) {
            is AdapterItem.Item -> {
                (viewHolder.itemView as BikeItemView).bind(
                    adapterItem.bike,
                    position,
                    position == isSelectedPosition,
                    onBikeClick,
                    dragListener,
                    viewHolder
                )
            }
        }
    }

    /**
     * Indexes adapterItems directly, so an out-of-range position throws instead of returning null.
     */
    fun getAdapterItem(position: Int): Bike? {
        return when (val adapterItem = adapterItems[position]) {
            is AdapterItem.Item -> {
                adapterItem.bike
            }
            else -> null
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Positions at or past the end are ignored, but true is still returned.
        if (fromPosition < bikeList.size && toPosition < bikeList.size) {
            // After every swap the current order is saved to the preferences
            if (fromPosition < toPosition) {
                // Moving forward, e.g. from 1 to 3, swaps (1,2) then (2,3): the bike lands at 3
                // and the bikes between shift back by one.
                for (i in fromPosition until toPosition) {
                    // Collections.swap writes through set, so bikeList must hold a mutable list at
                    // run time.
                    Collections.swap(bikeList, i, i + 1)
                    Collections.swap(adapterItems, i, i + 1)
                    val bikeStateList = mutableListOf<BikeState>()
                    for (index in bikeList.indices) {
                        bikeStateList.add(BikeState(bikeList[index].id, index))
                    }
                    // The old entry is removed before the full list of id and index pairs is
                    // written again.
                    PrefManager.deletePreference(context, "bike_list")
                    PrefManager.setBikeArrayList(
                        context,
                        "bike_list",
                        bikeStateList
                    )
                }
            } else {
                // Moving back, e.g. from 3 to 1, swaps (3,2) then (2,1).
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(bikeList, i, i - 1)
                    Collections.swap(adapterItems, i, i - 1)
                    val bikeStateList = mutableListOf<BikeState>()
                    for (index in bikeList.indices) {
                        bikeStateList.add(BikeState(bikeList[index].id, index))
                    }
                    PrefManager.deletePreference(context, "bike_list")
                    PrefManager.setBikeArrayList(
                        context,
                        "bike_list",
                        bikeStateList
                    )
                }
            }
            // One move notice covers the whole swap chain, because its net effect is a single item
            // moving.
            notifyItemMoved(fromPosition, toPosition)
        }
        return true
    }

    /**
     * Removes the first bike equal to the one at position, casting bikeList to ArrayList first;
     * the cast throws if it holds another list type.
     */
    override fun onItemDismiss(position: Int) {
        (bikeList as ArrayList).remove(bikeList[position])
        notifyItemRemoved(position)
    }

    /**
     * type tags each kind of row; Item always uses TYPE_RESULT.
     */
    sealed class AdapterItem(val type: Int) {
        data class Item(val bike: Bike) : AdapterItem(TYPE_RESULT)
    }

    private class BikeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
