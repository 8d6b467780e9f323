@file:JvmName("RidesAdapterKt")

package com.seltalio.vigo.rides.presentation.list

import androidx.recyclerview.widget.DiffUtil

internal val rideInfoDiff = object : DiffUtil.ItemCallback<RideInfo>() {

    // There is at most one totals row, so any two totals rows count as the same item; rides match
    // by id.
    override fun areItemsTheSame(oldItem: RideInfo, newItem: RideInfo): Boolean {
        return when (newItem) {
            is RideInfo.RideTotals -> oldItem is RideInfo.RideTotals
            is RideInfo.SingleRide -> (oldItem as? RideInfo.SingleRide)?.ride?.id == newItem.ride.id
        }
    }

    // Relies on data class equality, so any changed field in the stats or ride rebinds the row.
    override fun areContentsTheSame(oldItem: RideInfo, newItem: RideInfo): Boolean {
        return when (newItem) {
            is RideInfo.RideTotals -> (oldItem as? RideInfo.RideTotals)?.rideStats == newItem.rideStats
            is RideInfo.SingleRide -> (oldItem as? RideInfo.SingleRide)?.ride == newItem.ride
        }
    }
}
