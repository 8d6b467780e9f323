/*
 * Builds a RegistrationUseCase from the same three registry lookups the login factory performs:
 * AuthRepository, UserRepository and SendDeviceDataUseCase. Each is taken from the Koin instance
 * registry of the wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.registration.RegistrationUseCase
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Creates [RegistrationUseCase] with deps from [koin]. */
private class RegistrationUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> RegistrationUseCase {
  /**
   * Arguments are evaluated top to bottom, so an exception from an earlier lookup or cast prevents
   * the later lookups. Each cast throws ClassCastException if the registry hands back a different
   * type.
   */
  override fun invoke(params: ParameterList) = RegistrationUseCase(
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
