/*
 * Creates a UserDataUseCase with a UserRepository taken from the Koin instance registry of the
 * wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.userdata.UserDataUseCase
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class UserDataUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> UserDataUseCase {
  /**
   * The repository is resolved by class with an empty parameter definition; a result of another
   * type makes the cast throw ClassCastException.
   */
  override fun invoke(params: ParameterList) = UserDataUseCase(
    userRepository = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())
      ) as UserRepository
  )
}
