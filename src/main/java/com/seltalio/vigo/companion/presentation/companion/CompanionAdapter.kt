/*
 * Shows SharedBikeResponse items in a RecyclerView, each drawn by a CompanionBikeView. Assigning
 * bikeList rebuilds adapterItems, wrapping each bike in AdapterItem.Item, and redraws the whole
 * list. Binding reads from adapterItems while the row count comes from bikeList, so the two must
 * stay the same length.
 */
package com.seltalio.vigo.companion.presentation.companion

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltalio.vigo.companion.presentation.companion.viewHolder.CompanionBikeView
import com.seltalio.vigo.domain.model.SharedBikeResponse

class CompanionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val adapterItems = mutableListOf<AdapterItem>()
    var bikeList = listOf<SharedBikeResponse>()
        set(value) {
            field = value
            updateAdapterItem()
        }

    /**
     * -1 matches no position, so no row is drawn as selected. Changing this value does not redraw
     * the rows until the next bind.
     */
    var isSelectedPosition: Int = -1

    private fun updateAdapterItem() {
        adapterItems.clear()
        adapterItems.addAll(bikeList.map { AdapterItem.Item(it) })
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val companionBikeView = CompanionBikeView(viewGroup.context)

        return CompanionBikeViewHolder(companionBikeView)

    }

    override fun getItemCount(): Int = bikeList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

       // With only the Item case in AdapterItem, this when handles every entry.
       when (val item = adapterItems[position]){

           is AdapterItem.Item ->{
               val companionBikeView = viewHolder.itemView as CompanionBikeView

               companionBikeView.bind(
                       item.sharedBike,
                       position,
                       position == isSelectedPosition
               )

           }
       }

    }

    private class CompanionBikeViewHolder(view: View) : RecyclerView.ViewHolder(view)

    sealed class AdapterItem(val type: Int) {
        data class Item(val sharedBike: SharedBikeResponse) : AdapterItem(TYPE_RESULT)
    }


    companion object {
        private const val TYPE_RESULT = 0
    }
}
