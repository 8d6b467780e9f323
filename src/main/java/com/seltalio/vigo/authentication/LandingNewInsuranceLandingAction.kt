/*
 * Wraps the AuthenticationFlowCoordinator as a no-argument callback that calls insuranceLanding
 * when invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator

internal class LandingNewInsuranceLandingAction(
    private val coordinator: AuthenticationFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.insuranceLanding()
}
