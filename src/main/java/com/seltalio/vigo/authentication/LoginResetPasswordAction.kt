/*
 * Wraps LoginFlowCoordinator as a no-argument callback that calls resetPassword when invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator

internal class LoginResetPasswordAction(
    private val coordinator: LoginFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.resetPassword()
}
