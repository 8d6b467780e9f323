/*
 * Logs the user out by deactivating the device and then awaiting the repository logout. On success
 * the injected onNoLongerAuthenticated callback runs. On failure the error message is shown as a
 * long Toast and the callback is skipped, so the user stays authenticated.
 */
package com.seltalio.vigo.authentication

import android.content.Context
import android.widget.Toast
import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.result.Result

class LogoutUseCaseImpl(
    private val appContext: Context,
    private val authRepository: AuthRepository,
    private val onNoLongerAuthenticated: () -> Unit,
    private val sendDeviceDataUseCase: SendDeviceDataUseCase,
) : LogoutUseCase {
    override suspend fun logout() {
        // The device is deactivated first, while the tokens that authorise the call are still
        // held; a successful logout clears them.
        sendDeviceDataUseCase.deactivateDevice(appContext)
        when (val logoutResult = authRepository.logout()) {
            is Result.Success -> {
                // A caller suspended in logout() resumes only after this callback returns.
                onNoLongerAuthenticated()
            }
            is Result.Failure -> {
                Toast.makeText(appContext, logoutResult.error.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
