/*
 * Wraps the AuthenticationFlowCoordinator as a no-argument callback that starts login when
 * invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator

internal class InsuranceLandingLoginAction(
    private val coordinator: AuthenticationFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.login()
}
