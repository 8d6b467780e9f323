/*
 * Wraps LoginFlowCoordinator as a no-argument callback that calls onPasswordResetClose when
 * invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator

internal class ResetPasswordCloseAction(
    private val coordinator: LoginFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.onPasswordResetClose()
}
