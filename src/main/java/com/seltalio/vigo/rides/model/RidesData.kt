/*
 * Pairs one bike with its list of rides, the unit delivered on the data provider's ridesData
 * channel.
 */
package com.seltalio.vigo.rides.model

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Ride

data class RidesData(
        val bike: Bike,
        val rides: List<Ride>
)
