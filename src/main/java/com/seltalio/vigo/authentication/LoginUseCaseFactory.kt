/*
 * Builds a LoginUseCase by resolving three collaborators from the Koin instance registry:
 * AuthRepository, UserRepository and SendDeviceDataUseCase. Named arguments are evaluated in the
 * order written, so a failing lookup stops construction before the later lookups run.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.login.LoginUseCase
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Creates [LoginUseCase] with deps from [koin]. */
private class LoginUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> LoginUseCase {

  /**
   * Each lookup asks by class with an empty parameter definition and casts the result; a wrong
   * type throws ClassCastException and no LoginUseCase is created.
   */
  override fun invoke(params: ParameterList) = LoginUseCase(
    authRepo = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", AuthRepository::class, null, emptyParameterDefinition())
      ) as AuthRepository,
    userRepo = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())
      ) as UserRepository,
    sendDeviceData = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", SendDeviceDataUseCase::class, null, emptyParameterDefinition())
      ) as SendDeviceDataUseCase
  )
}
