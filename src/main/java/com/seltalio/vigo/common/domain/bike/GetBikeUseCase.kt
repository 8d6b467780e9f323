/*
 * Looks up one of the current user's bikes through the user repository, chaining the current-user
 * fetch and the bike-list fetch with flatMap. getBikeResult keeps the error, and getBike returns
 * null in its place.
 */
package com.seltalio.vigo.common.domain.bike

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.getOrNull

import timber.log.Timber

class GetBikeUseCase(private val userRepository: UserRepository) {

    suspend fun getBike(): Bike? {
        return getBikeResult(null).getOrNull()
    }

    // Without a bike id the user's first bike is returned.
    suspend fun getBikeResult(bikeId: Id?): Result<Bike, RepositoryError<*>> {
        return userRepository.getCurrentUser().flatMap { user ->
            userRepository.getBikes(user.id).flatMap { bikes ->
                if (bikes.isEmpty()) {
                    Timber.d("Bikes list empty")
                    Result.failure(RepositoryError.GeneralError<Nothing>("No bikes"))
                } else {
                    if (bikeId != null) {
                        // Matches by id equality, so if ids repeat, the earliest in list order
                        // wins.
                        val bike = bikes.firstOrNull { it.id == bikeId }
                        if (bike != null) Result.success(bike)
                        else {
                            Timber.d("Bike not found")
                            Result.failure(RepositoryError.GeneralError<Nothing>("Bike not found"))
                        }
                    } else Result.success(bikes.first())
                }
            }
        }
    }
}
