/*
 * Success payload: aggregate ride stats plus the rides shown as rows.
 */
package com.seltalio.vigo.rides.presentation.list

import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideStats

data class RidesViewData(
    val rideTotals: RideStats,
    val rides: List<Ride>

)
