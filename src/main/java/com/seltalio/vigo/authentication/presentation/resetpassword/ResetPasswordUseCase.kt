/*
 * Forwards a password reset request for an email to AuthRepository and returns its result
 * unchanged: Unit on success, or a RepositoryError keyed by ResetPasswordField.
 */
package com.seltalio.vigo.authentication.presentation.resetpassword

import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import com.seltalio.vigo.domain.result.Result

internal class ResetPasswordUseCase(private val authRepository: AuthRepository) {

    suspend fun resetPassword(email: String): Result<Unit, RepositoryError<ResetPasswordField>> {
        return authRepository.resetPassword(email)
    }
}
