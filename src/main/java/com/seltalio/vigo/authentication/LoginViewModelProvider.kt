/*
 * Koin factory that builds a LoginViewModel from one Koin-resolved dependency and two callbacks
 * bound to the LoginFlowCoordinator.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.login.LoginViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class LoginViewModelProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> LoginViewModel {
    /**
     * The first get() takes its type from LoginViewModel's first constructor parameter. The other
     * two resolve LoginFlowCoordinator.
     */
    override fun invoke(it: ParameterList): LoginViewModel = LoginViewModel(
        module.get(),
        LoginLoggedInAction(module.get()),
        LoginResetPasswordAction(module.get())
    )
}
