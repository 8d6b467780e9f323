/*
 * Runs the bike-and-box registration and its verification for the current user. Each call first
 * asks UserRepository for the current user, then passes that user's id with the input to the
 * matching repository method. A failed user lookup becomes a GeneralError carrying the failure's
 * message, so callers get the same error type either way.
 */
package com.seltalio.vigo.bikesetup.presentation.bikedata

import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.result.Result

class RegisterBikeAndBoxUseCase(
    private val userRepository: UserRepository
) {

    /**
     * On a successful lookup, the repository's result is returned unchanged; only a user-lookup
     * failure is rewrapped.
     */
    suspend fun registerBikeAndBox(bikeBoxPhotoInput: BikeBoxPhotoInput): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        return when (val currentUser = userRepository.getCurrentUser()) {
            is Result.Success -> userRepository.registerNewBikeAndBox(currentUser.value.id, bikeBoxPhotoInput)
            is Result.Failure -> Result.failure(RepositoryError.GeneralError(currentUser.error.message))
        }
    }

    suspend fun verifyRegistration(bikeBoxInput: BikeBoxInput): Result<Unit, RepositoryError<RegisterBikeAndBoxField>> {
        return when (val currentUser = userRepository.getCurrentUser()) {
            is Result.Success -> userRepository.verifyRegistration(currentUser.value.id, bikeBoxInput)
            is Result.Failure -> Result.failure(RepositoryError.GeneralError(currentUser.error.message))
        }
    }
}
