/*
 * Creates a UserConsentsUseCase, resolving its UserRepository from the Koin instance registry
 * behind the wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.tos.UserConsentsUseCase
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class UserConsentsUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> UserConsentsUseCase {
  /**
   * Looked up anew on each invocation and cast; a wrong registry result type throws
   * ClassCastException before construction.
   */
  override fun invoke(params: ParameterList) = UserConsentsUseCase(
    userRepository = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())
      ) as UserRepository
  )
}
