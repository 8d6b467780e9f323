/*
 * Wraps the AuthenticationFlowCoordinator as a no-argument callback that starts registration when
 * invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator

internal class InsuranceLandingRegisterAction(
    private val coordinator: AuthenticationFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.register()
}
