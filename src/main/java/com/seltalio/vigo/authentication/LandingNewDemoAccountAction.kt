/*
 * Wraps the AuthenticationFlowCoordinator as a no-argument callback that calls demoAccountLanding
 * when invoked.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator

internal class LandingNewDemoAccountAction(
    private val coordinator: AuthenticationFlowCoordinator,
) : () -> Unit {
    override fun invoke() = coordinator.demoAccountLanding()
}
