/*
 * Passes ride deletion and sharing on to the user repository as suspend calls and returns what the
 * repository returns.
 */
package com.seltalio.vigo.rides.presentation.extensions

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository

class DeleteRideUseCase(private val userRepository: UserRepository) {

    suspend fun deleteRide(rideId: Id) = userRepository.deleteRide(rideId)

    suspend fun shareRide(rideId: Id) = userRepository.shareRide(rideId)

}
