/*
 * Passes the user's edited details to the repository as one UpdateUserInput and returns its Result
 * unchanged, either the updated User or a RepositoryError keyed by UserField.
 */
package com.seltalio.vigo.authentication.presentation.userdata

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.input.UpdateUserInput
import com.seltalio.vigo.domain.result.Result
import java.io.IOException

class UserDataUseCase(
    private val userRepository: UserRepository
) {

    @Throws(IOException::class)
    suspend fun updateUser(
        userId: Id,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        birthDate: JustDate
    ): Result<User, RepositoryError<UserField>> = userRepository.updateUser(
        UpdateUserInput(
            id = userId,
            firstName = firstName,
            lastName = lastName,
            phoneNumber = phoneNumber,
            birthDate = birthDate
        )
    )
}
