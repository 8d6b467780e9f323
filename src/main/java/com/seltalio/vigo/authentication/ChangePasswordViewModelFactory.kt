/*
 * Assembles a ChangePasswordViewModel from a caller-supplied user Id and two collaborators taken
 * from the Koin instance registry. The ChangePasswordUseCase is passed in directly. The
 * LoginFlowCoordinator is wrapped in a UserChangeHandler, which becomes the onPasswordChanged
 * callback.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordUseCase
import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordViewModel
import com.seltalio.vigo.domain.model.Id
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class ChangePasswordViewModelFactory(private val koin: ModuleDefinition) : (ParameterList) -> ChangePasswordViewModel {
  /**
   * Callers must put the Id first in params. Both registry lookups are by class with no
   * parameters, and a result of the wrong type makes its cast throw ClassCastException.
   */
  override fun invoke(params: ParameterList) = ChangePasswordViewModel(
    userId = params.component1<Id>(),
    changePasswordUseCase = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", ChangePasswordUseCase::class, null, emptyParameterDefinition())
      ) as ChangePasswordUseCase,
    onPasswordChanged = UserChangeHandler(
      koin.koinContext.instanceRegistry.resolve(
          InstanceRequest("", LoginFlowCoordinator::class, null, emptyParameterDefinition())
        ) as LoginFlowCoordinator
    )
  )
}
