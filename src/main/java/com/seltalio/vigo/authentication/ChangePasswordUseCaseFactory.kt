/*
 * Builds a ChangePasswordUseCase whose only dependency, a UserRepository, comes from the Koin
 * instance registry reached through the wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordUseCase
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Creates [ChangePasswordUseCase] with deps from [koin]. */
private class ChangePasswordUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> ChangePasswordUseCase {
  /**
   * Each call does a new lookup by class with an empty parameter definition, then casts the
   * result; a result of another type throws ClassCastException.
   */
  override fun invoke(params: ParameterList) = ChangePasswordUseCase(
    userRepository = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", UserRepository::class, null, emptyParameterDefinition())
      ) as UserRepository
  )
}
