/*
 * Koin factory that builds a ResetPasswordViewModel from one Koin-resolved dependency and a close
 * callback bound to LoginFlowCoordinator.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class ResetPasswordViewModelProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> ResetPasswordViewModel {
    /**
     * The first get() takes its type from the constructor's first parameter, and the factory's
     * parameter list is unused.
     */
    override fun invoke(it: ParameterList): ResetPasswordViewModel = ResetPasswordViewModel(
        module.get(),
        ResetPasswordCloseAction(module.get())
    )
}
