/*
 * Builds a SuccessViewModel whose two callbacks both drive the RegisterFlowCoordinator:
 * startBikeSetup calls completeWithBikeSetup and skipBikeSetup calls complete.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.RegisterFlowCoordinator
import com.seltalio.vigo.authentication.presentation.success.SuccessViewModel
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class SuccessViewModelFactory(private val koin: ModuleDefinition) : (ParameterList) -> SuccessViewModel {
  /**
   * The coordinator is looked up twice, once per action, so whether both actions hold the same
   * instance depends on how RegisterFlowCoordinator is registered in the registry.
   */
  override fun invoke(params: ParameterList) = SuccessViewModel(
    startBikeSetup = CompleteWithBikeSetupAction(
      koin.koinContext.instanceRegistry.resolve(
          InstanceRequest("", RegisterFlowCoordinator::class, null, emptyParameterDefinition())
        ) as RegisterFlowCoordinator
    ),
    skipBikeSetup = CompleteAction(
      koin.koinContext.instanceRegistry.resolve(
          InstanceRequest("", RegisterFlowCoordinator::class, null, emptyParameterDefinition())
        ) as RegisterFlowCoordinator
    )
  )
}
