/*
 * The two kinds of row in the ride list: one aggregate stats row and one row per ride.
 */
package com.seltalio.vigo.rides.presentation.list

import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideStats

sealed class RideInfo {
    data class RideTotals(val rideStats: RideStats) : RideInfo()
    data class SingleRide(val ride: Ride) : RideInfo()
}
