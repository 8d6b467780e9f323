/*
 * Koin factory that resolves the shared AuthenticationFlowCoordinator and returns its current
 * authPathFlowCoordinator. Any parameters passed to the factory are ignored.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthPathFlowCoordinator
import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class AuthPathFlowCoordinatorProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> AuthPathFlowCoordinator {
    /**
     * The !! throws a NullPointerException when authPathFlowCoordinator is null, so this may only
     * be resolved while that property is set.
     */
    override fun invoke(it: ParameterList): AuthPathFlowCoordinator = module
        .get<AuthenticationFlowCoordinator>()
        .authPathFlowCoordinator!!
}
