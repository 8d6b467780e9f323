package com.seltalio.vigo.authentication.presentation.login

import android.content.Context
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.LoginField
import com.seltalio.vigo.domain.result.Result

/**
 * Signs in, then loads the current user and their consents and registers this device; the screens
 * after login need the user together with the consents.
 */
class LoginUseCase(
    private val authRepo: AuthRepository,
    private val userRepo: UserRepository,
    private val sendDeviceData: SendDeviceDataUseCase
) {

    /**
     * A failed sign-in is returned unchanged, so its LoginField errors still reach the form.
     */
    suspend fun login(context: Context, email: String, password: String) =
        loadUser(context, authRepo.login(email, password))

    /**
     * Demo sign-in takes only an email. Every step after it is the same as for login.
     */
    suspend fun demoLogin(context: Context, email: String) =
        loadUser(context, authRepo.demoLogin(email))

    /**
     * Only a successful sign-in goes on to load the user. Its Unit value carries nothing and is
     * dropped.
     */
    private suspend fun loadUser(
        context: Context,
        authenticated: Result<Unit, RepositoryError<LoginField>>
    ): Result<Pair<User, List<UserConsent>>, RepositoryError<LoginField>> =
        when (authenticated) {
            is Result.Failure -> Result.failure(authenticated.error)
            is Result.Success -> loadAuthenticatedUser(context, userRepo, sendDeviceData)
        }
}

/**
 * The user, then the consents; a failure of either is reported as a general error of the form.
 * The device data is sent last and its result does not count.
 */
internal suspend fun <F> loadAuthenticatedUser(
    context: Context,
    userRepo: UserRepository,
    sendDeviceData: SendDeviceDataUseCase
): Result<Pair<User, List<UserConsent>>, RepositoryError<F>> {
    // A failure here stops before the consents or device data are touched. The error is reduced to
    // a GeneralError that keeps only its message.
    val user = when (val result = userRepo.getCurrentUser()) {
        is Result.Success -> result.value
        is Result.Failure -> return Result.failure(RepositoryError.GeneralError(result.error.message))
    }
    // The consents are keyed by the user's id, so they can only be loaded after the user.
    val consents = when (val result = userRepo.getUserConsents(user.id)) {
        is Result.Success -> result.value
        is Result.Failure -> return Result.failure(RepositoryError.GeneralError(result.error.message))
    }
    // Whatever this returns, the user and consents are still returned as a success.
    sendDeviceData.sendDeviceData(context, user.id)
    return Result.success(Pair(user, consents))
}
