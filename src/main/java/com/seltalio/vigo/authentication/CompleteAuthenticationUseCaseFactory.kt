/*
 * Builds a CompleteAuthenticationUseCase, resolving its single AuthRepository dependency from the
 * Koin instance registry of the wrapped module definition.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.CompleteAuthenticationUseCase
import com.seltalio.vigo.domain.repository.AuthRepository
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

/** Creates [CompleteAuthenticationUseCase] with deps from [koin]. */
private class CompleteAuthenticationUseCaseFactory(private val koin: ModuleDefinition) : (ParameterList) -> CompleteAuthenticationUseCase {
  /**
   * Resolves by class with no parameters on every invocation; the cast throws ClassCastException
   * if the registry returns another type.
   */
  override fun invoke(params: ParameterList) = CompleteAuthenticationUseCase(
    authRepository = koin.koinContext.instanceRegistry.resolve(
      InstanceRequest("", AuthRepository::class, null, emptyParameterDefinition())
    ) as AuthRepository
  )
}
