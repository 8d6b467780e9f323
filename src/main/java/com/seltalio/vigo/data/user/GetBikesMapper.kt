/*
 * Converts every API bike in a Data-wrapped list into a domain Bike, keeping order, so an empty
 * list gives an empty list.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.bike.model.ApiBike
import com.seltalio.vigo.data.bike.model.toBike
import com.seltalio.vigo.domain.model.Bike

private object GetBikesMapper: (Data<List<ApiBike>>) -> List<Bike> {
    override fun invoke(it: Data<List<ApiBike>>): List<Bike> {
        return it.data.map { bike ->
            bike.toBike()
        }
    }
}
