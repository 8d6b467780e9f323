/*
 * Maps every API ride in the Data-wrapped list to a domain Ride with toRide, keeping the input's
 * order and size.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.bike.model.ApiRide
import com.seltalio.vigo.data.bike.model.toRide
import com.seltalio.vigo.domain.model.Ride

private object GetRidesByBikeIdMapper: (Data<List<ApiRide>>) -> List<Ride> {
    override fun invoke(it: Data<List<ApiRide>>): List<Ride> {
        return it.data.map { ride ->
            ride.toRide()
        }
    }
}
