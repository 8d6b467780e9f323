/*
 * Feeds leaderboard results to a RecyclerView, drawing each row as a LeaderResultView. Setting
 * resultList rebuilds the wrapped adapterItems and refreshes the list, so the two lists stay the
 * same length. At bind time each row gets its result, its index, whether it equals
 * isSelectedPosition, and nickName.
 */
package com.seltalio.vigo.leaderBoard.presentation.leaderBoard

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.seltalio.vigo.domain.model.Result
import com.seltalio.vigo.leaderBoard.presentation.leaderBoard.viewHolder.LeaderResultView

class LeaderBoardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adapterItems = mutableListOf<AdapterItem>()

    /**
     * -1 matches no index, so no row is bound as selected unless a caller sets this.
     */
    var isSelectedPosition = -1

    var resultList: List<Result> = listOf()
        set(value) {
            field = value
            updateAdapterItem()
        }

    /**
     * Read at bind time, so a change only reaches rows bound afterwards.
     */
    var nickName = ""

    private fun updateAdapterItem() {
        val items = mutableListOf<AdapterItem>()

        for(i in resultList.indices) {
            items.add(AdapterItem.Item(resultList[i]))
        }

        // Removing the list's own elements empties it before refilling.
        adapterItems.removeAll(adapterItems)
        adapterItems.addAll(items)

        notifyDataSetChanged()
    }

    /**
     * viewType is ignored; every row is a LeaderResultView.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val leaderResultView = LeaderResultView(context)
        return ResultViewHolder(
            leaderResultView
        )
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = adapterItems[position]
        when (item) {
            is AdapterItem.Item -> {
                (viewHolder.itemView as LeaderResultView).bind(
                    item.result,
                    position,
                    position == isSelectedPosition,
                    nickName
                )
            }
        }
    }

    /**
     * Uses resultList's size, which matches adapterItems because the setter rebuilds adapterItems
     * each time resultList changes.
     */
    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * Item is the only subtype, so the when in onBindViewHolder covers every entry.
     */
    sealed class AdapterItem(
        val type: Int
    ) {

        data class Item(
            val result: Result
        ) : AdapterItem(TYPE_RESULT)

    }

    private class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_RESULT = 0
    }
}
