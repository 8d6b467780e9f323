/*
 * Declares one suspend call that loads the RideLocations of a ride by its Id and returns a Result.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

interface RideRepository {
    suspend fun getRideLocations(rideId: Id): Result<RideLocations,RepositoryError<*>>
}
