/*
 * Shows RideInfo rows, a totals row and single-ride rows, in a RecyclerView, and DiffUtil works
 * out the changes whenever a new list is submitted. getItemViewType maps each sealed subtype to a
 * view-type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder binds only when holder and item types agree. Row clicks go to onRideClicked,
 * while onRideShareClicked is handed to each single-ride holder as it binds.
 */
package com.seltalio.vigo.rides.presentation.list

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.seltalio.vigo.common.presentation.extensions.inflate
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.rides.R

class RidesAdapter(
    private val appLocale: AppLocale,
    private val onRideClicked: (ride: Ride) -> Unit,
    private val onRideShareClicked: (ride: Ride) -> Unit
) :
    ListAdapter<RideInfo, RideInfoViewHolder>(rideInfoDiff) {

    companion object {
        private const val VIEW_TYPE_RIDE_TOTALS = 0
        const val VIEW_TYPE_SINGLE_RIDE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideInfoViewHolder {
        return when (viewType) {
            VIEW_TYPE_RIDE_TOTALS -> {
                val view = inflate(parent, R.layout.item_ride_totals)
                RideTotalsViewHolder(view, appLocale)
            }
            VIEW_TYPE_SINGLE_RIDE -> {
                val view = inflate(parent, R.layout.item_ride)
                val viewHolder = SingleRideViewHolder(view, appLocale)
                viewHolder.itemView.setOnClickListener {
                    // The position is read at click time rather than captured at creation, because
                    // a holder is reused for different rows. The cast holds because only
                    // single-ride view types get this listener.
                    onRideClicked((getItem(viewHolder.adapterPosition) as RideInfo.SingleRide).ride)
                }

                viewHolder
            }
            else -> throw IllegalStateException("Unknown viewType: $viewType")
        }
    }

    /**
     * Returns the Ride at a position, or null for the totals row.
     */
    fun getAdapterItem(position: Int): Ride? {
        return if (getItemViewType(position) == VIEW_TYPE_SINGLE_RIDE) {
            (getItem(position) as RideInfo.SingleRide).ride
        } else null
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is RideInfo.RideTotals -> VIEW_TYPE_RIDE_TOTALS
        is RideInfo.SingleRide -> VIEW_TYPE_SINGLE_RIDE
    }

    override fun onBindViewHolder(holder: RideInfoViewHolder, position: Int) {
        val item: RideInfo = getItem(position)

        when {
            // A holder and item pair whose types do not match is skipped without binding.
            holder is RideTotalsViewHolder && item is RideInfo.RideTotals -> holder.bind(item.rideStats)
            holder is SingleRideViewHolder && item is RideInfo.SingleRide -> holder.bind(
                item.ride,
                onRideShareClicked
            )
        }
    }
}

internal val rideInfoDiff = object : DiffUtil.ItemCallback<RideInfo>() {

    // Any totals item matches any earlier totals item, so the totals row is treated as one row.
    // Rides match by id, and items of different subtypes never match.
    override fun areItemsTheSame(oldItem: RideInfo, newItem: RideInfo): Boolean {
        return when (newItem) {
            is RideInfo.RideTotals -> oldItem is RideInfo.RideTotals
            is RideInfo.SingleRide -> (oldItem as? RideInfo.SingleRide)?.ride?.id == newItem.ride.id
        }
    }

    override fun areContentsTheSame(oldItem: RideInfo, newItem: RideInfo): Boolean {
        return when (newItem) {
            is RideInfo.RideTotals -> (oldItem as? RideInfo.RideTotals)?.rideStats == newItem.rideStats
            is RideInfo.SingleRide -> (oldItem as? RideInfo.SingleRide)?.ride == newItem.ride
        }
    }
}
