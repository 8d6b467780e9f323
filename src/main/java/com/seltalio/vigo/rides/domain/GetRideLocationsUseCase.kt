/*
 * Fetches one ride's recorded locations by id from the ride repository, moving the call onto the
 * Default dispatcher.
 */
package com.seltalio.vigo.rides.domain

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.domain.repository.RideRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetRideLocationsUseCase(private val rideRepository: RideRepository) {

    /**
     * The repository's Result and error pass through unchanged; only the thread differs.
     */
    suspend fun getRideLocations(rideId: Id): Result<RideLocations, RepositoryError<*>> = withContext(Dispatchers.Default) {
        rideRepository.getRideLocations(rideId)
    }
}
