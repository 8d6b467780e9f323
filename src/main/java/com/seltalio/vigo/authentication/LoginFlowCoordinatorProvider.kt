/*
 * Koin factory that resolves the shared AuthenticationFlowCoordinator and returns its current
 * loginCoordinator. Any parameters are ignored.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class LoginFlowCoordinatorProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> LoginFlowCoordinator {
    /**
     * The !! throws a NullPointerException when loginCoordinator is null, so this may only be
     * resolved while a login flow is set.
     */
    override fun invoke(it: ParameterList): LoginFlowCoordinator = module
        .get<AuthenticationFlowCoordinator>()
        .loginCoordinator!!
}
