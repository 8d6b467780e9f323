/*
 * Serves ride locations by calling VigoService with the ride's API id and converting the awaited
 * response into a Result holding RideLocations or a RepositoryError.
 */
package com.seltalio.vigo.data.ride

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.data.ride.model.toRideLocations
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.domain.repository.RideRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

class RideRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider
) : RideRepository {

    override suspend fun getRideLocations(rideId: Id): Result<RideLocations, RepositoryError<*>> {
        // The lambda turns only the response's data field into RideLocations, and resourceProvider
        // goes to toRepositoryResult along with it.
        return vigoService.getRideLocations(
            rideId = rideId.toApiId()
        ).await().toRepositoryResult(resourceProvider) { it.data.toRideLocations() }
    }

}
