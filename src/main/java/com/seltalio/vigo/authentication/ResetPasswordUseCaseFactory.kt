/*
 * Creates a ResetPasswordUseCase whose only dependency, an AuthRepository, is pulled from the Koin
 * instance registry reachable through the module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

private class ResetPasswordUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> ResetPasswordUseCase {
  /**
   * A new lookup happens on each invocation; whether it yields a shared or a fresh repository
   * depends on how AuthRepository is registered.
   */
  override fun invoke(params: ParameterList) = ResetPasswordUseCase(
    authRepository = koin.koinContext.instanceRegistry.resolve(
        InstanceRequest("", AuthRepository::class, null, emptyParameterDefinition())
      ) as AuthRepository
  )
}
