/*
 * Updates the current user's profile: it fetches the current user to learn its id, then sends that
 * id and the six given values to the repository as one update input.
 */
package com.seltalio.vigo.settings.presentation.userprofile

import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.input.UpdateUserInput
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap
import com.seltalio.vigo.domain.result.mapError

class UpdateUserUseCase constructor(
    private val userRepository: UserRepository
) {
    /**
     * A failed lookup is rewrapped as a general error that keeps its message, so both failure
     * paths share the UserField error type. The update runs only if the lookup succeeds, and its
     * result is returned unchanged.
     */
    suspend fun updateUser(
        firstName: String,
        lastName: String,
        email: String,
        phoneNumber: String,
        birthDate: JustDate,
        nickName: String,
    ): Result<User, RepositoryError<UserField>> =
        userRepository.getCurrentUser()
            .mapError { RepositoryError.GeneralError<UserField>(it.message) }
            .flatMap {
                userRepository.updateUser(
                    UpdateUserInput(
                        id = it.id,
                        birthDate = birthDate,
                        email = email,
                        firstName = firstName,
                        lastName = lastName,
                        nickName = nickName,
                        phoneNumber = phoneNumber,
                    )
                )
            }
}
