/*
 * Creates an UpdatePhoneNumberUseCase backed by a UserRepository fetched from the Koin instance
 * registry of the wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.phonenumber.UpdatePhoneNumberUseCase
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class UpdatePhoneNumberUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> UpdatePhoneNumberUseCase {
  /**
   * The lookup is by class with no parameters; if the registry returns something other than a
   * UserRepository, the cast throws ClassCastException.
   */
  override fun invoke(params: ParameterList) = UpdatePhoneNumberUseCase(
    userRepository = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())
      ) as UserRepository
  )
}
