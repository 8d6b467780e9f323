/*
 * Implements the domain authentication repository by calling the remote auth endpoints and keeping
 * the returned token pair in TokenLocalDataSource. Register, login and demo login each await a
 * call and copy both tokens into memory only on success. They then map the ApiResult into a domain
 * Result, passing a request-specific field map typed by the matching field enum. Tokens set here
 * are not written to preferences until persistCredentials is called. Logout clears tokens only
 * after the server call succeeds, while softLogout clears them locally without a network call.
 */
package com.seltalio.vigo.data.auth

import com.seltalio.vigo.data.api.ApiResult
import com.seltalio.vigo.data.api.VigoAuthService
import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.auth.model.EmailViewRequest
import com.seltalio.vigo.data.auth.model.ForgotPasswordRequest
import com.seltalio.vigo.data.auth.model.GetTokenRequest
import com.seltalio.vigo.data.auth.model.LoginRequest
import com.seltalio.vigo.data.auth.model.RegisterRequest
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.LoginField
import com.seltalio.vigo.domain.repository.field.RegisterField
import com.seltalio.vigo.domain.repository.field.ResetPasswordField
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

class AuthRepositoryImpl(
    private val vigoAuthService: VigoAuthService,
    private val vigoService: VigoService,
    private val tokenLocalDataSource: TokenLocalDataSource,
    private val resourceProvider: ResourceProvider
) : AuthRepository {
    override suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String
    ): Result<Unit, RepositoryError<RegisterField>> {
        val result = vigoAuthService.register(RegisterRequest(email, password, passwordConfirmation)).await()
        // Tokens are assigned only for ApiResult.Success; on any other result the previously held
        // tokens stay as they were.
        if (result is ApiResult.Success) {
            tokenLocalDataSource.accessToken = result.value.accessToken
            tokenLocalDataSource.refreshToken = result.value.refreshToken
        }
        // The trailing lambda maps the success payload to Unit, so callers never see the tokens;
        // RegisterRequest.fieldMap is passed so errors can be typed by RegisterField.
        return result.toRepositoryResult(resourceProvider, RegisterRequest.fieldMap) { /* void */ }
    }

    override suspend fun login(
        email: String,
        password: String
    ): Result<Unit, RepositoryError<LoginField>> {
        val result = vigoAuthService.login(LoginRequest(email, password)).await()
        if (result is ApiResult.Success) {
            tokenLocalDataSource.accessToken = result.value.accessToken
            tokenLocalDataSource.refreshToken = result.value.refreshToken
        }
        return result.toRepositoryResult(resourceProvider, LoginRequest.fieldMap) { /* void */ }
    }

    override suspend fun resetPassword(
        email: String
    ): Result<Unit, RepositoryError<ResetPasswordField>> =
        vigoAuthService.forgotPassword(ForgotPasswordRequest(email)).await()
            .toRepositoryResult(resourceProvider, ForgotPasswordRequest.fieldMap) { /* void */ }

    /**
     * True only when both tokens are non-null in memory, whether or not they have been saved to
     * preferences.
     */
    override fun authenticated(): Boolean = tokenLocalDataSource.hasTokens

    /**
     * Writes the current in-memory tokens to preferences and turns persistence on, so later store
     * calls also save.
     */
    override fun persistCredentials() {
        tokenLocalDataSource.persistTokens()
    }

    override suspend fun logout(): Result<Unit, RepositoryError<Nothing>> {
        val result = vigoService.logout().await()
        // If the server call fails, local tokens are kept and authenticated still returns true.
        if (result is ApiResult.Success) {
            tokenLocalDataSource.clear()
        }
        return result.toRepositoryResult(resourceProvider) { /* void */ }
    }

    /**
     * Drops tokens from memory and preferences without contacting the server, whatever the server
     * session state.
     */
    override fun softLogout() {
        tokenLocalDataSource.clear()
    }

    /**
     * Same token handling as login, but the request carries only an email.
     */
    override suspend fun demoLogin(email: String): Result<Unit, RepositoryError<LoginField>> {
        val result = vigoAuthService.demoLogin(EmailViewRequest(email)).await()
        if (result is ApiResult.Success) {
            tokenLocalDataSource.accessToken = result.value.accessToken
            tokenLocalDataSource.refreshToken = result.value.refreshToken
        }
        return result.toRepositoryResult(resourceProvider, GetTokenRequest.fieldMap) { /* void */ }
    }
}
