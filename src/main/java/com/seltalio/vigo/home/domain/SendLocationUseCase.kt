/*
 * Forwards a location reading tied to an event id to the user repository, returning its success or
 * RepositoryError result.
 */
package com.seltalio.vigo.home.domain

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result

class SendLocationUseCase(
        private val userRepository: UserRepository
) {

    /**
     * Coordinates and time are passed on as given, with no checks here.
     */
    suspend fun sendLocation(
            eventId: Id,
            latitude: Double,
            longitude: Double,
            time: Long
    ): Result<Unit, RepositoryError<*>> = userRepository.sendLocation(eventId, latitude, longitude, time)
}
