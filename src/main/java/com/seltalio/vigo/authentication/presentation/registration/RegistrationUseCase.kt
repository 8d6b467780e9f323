package com.seltalio.vigo.authentication.presentation.registration

import android.content.Context
import com.seltalio.vigo.authentication.presentation.login.loadAuthenticatedUser
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.RegisterField
import com.seltalio.vigo.domain.result.Result

/**
 * Creates the account, then loads the new user and their consents and registers this device, as
 * login does.
 */
class RegistrationUseCase(
    private val authRepo: AuthRepository,
    private val userRepo: UserRepository,
    private val sendDeviceData: SendDeviceDataUseCase
) {

    /**
     * Sign-up errors keep their RegisterField, so the form can mark the field. The loading after
     * it is shared with login, so errors from that step come back as GeneralError rather than as
     * field errors.
     */
    suspend fun register(
        context: Context,
        email: String,
        password: String,
        passwordConfirmation: String
    ): Result<Pair<User, List<UserConsent>>, RepositoryError<RegisterField>> =
        when (val registered = authRepo.register(email, password, passwordConfirmation)) {
            is Result.Failure -> Result.failure(registered.error)
            is Result.Success -> loadAuthenticatedUser(context, userRepo, sendDeviceData)
        }
}
