/*
 * Declares the authentication operations: email/password login and registration, demo login,
 * logout, soft logout, password reset and a synchronous authenticated check. The suspend calls
 * return a Result. Login, demo login, register and reset password type their error by a field
 * enum, so callers can attach it to a form input. Logout's error is untyped.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.LoginField
import com.seltalio.vigo.domain.repository.field.RegisterField
import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import com.seltalio.vigo.domain.result.Result

interface AuthRepository {

    suspend fun login(email: String, password: String): Result<Unit, RepositoryError<LoginField>>

    suspend fun register(email: String, password: String, passwordConfirmation: String): Result<Unit, RepositoryError<RegisterField>>

    fun persistCredentials()

    suspend fun logout(): Result<Unit, RepositoryError<*>>

    fun softLogout()

    suspend fun demoLogin(email: String): Result<Unit, RepositoryError<LoginField>>

    fun authenticated(): Boolean

    suspend fun resetPassword(email: String): Result<Unit, RepositoryError<ResetPasswordField>>
}
