/*
 * Supplies a RegisterFlowCoordinator by reading it off the AuthenticationFlowCoordinator held in
 * the Koin instance registry, rather than constructing a new one.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import com.seltalio.vigo.authentication.flow.RegisterFlowCoordinator
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class RegisterFlowCoordinatorFactory(private val koin: ModuleDefinition) : (ParameterList) -> RegisterFlowCoordinator {
  override fun invoke(params: ParameterList): RegisterFlowCoordinator {
    val coordinator = koin.koinContext.instanceRegistry.resolve(
      InstanceRequest("", AuthenticationFlowCoordinator::class, null, emptyParameterDefinition())
    ) as AuthenticationFlowCoordinator

    // The !! throws NullPointerException when registerCoordinator is null, so the authentication
    // coordinator must have set it before anything requests a RegisterFlowCoordinator.
    return coordinator.registerCoordinator!!
  }
}
