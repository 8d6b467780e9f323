/*
 * Sends a password change as a user update through the repository. It returns the repository's
 * Result, holding either the updated User or a RepositoryError keyed by UserField.
 */
package com.seltalio.vigo.authentication.presentation.changepassword

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.UserField
import com.seltalio.vigo.domain.repository.input.UpdateUserInput
import com.seltalio.vigo.domain.result.Result

class ChangePasswordUseCase(private val userRepository: UserRepository) {
    /**
     * Only id, password and confirmation are set in UpdateUserInput.
     */
    suspend fun changePassword(
        userId: Id,
        password: String,
        passwordConfirmation: String
    ): Result<User, RepositoryError<UserField>> =
        userRepository.updateUser(
            UpdateUserInput(
                id = userId,
                password = password,
                passwordConfirmation = passwordConfirmation
            )
        )
}
