/*
 * Koin factory that builds an InsuranceLandingViewModel with a login callback and a register
 * callback, each bound to the AuthenticationFlowCoordinator.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.insuranceLanding.InsuranceLandingViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class InsuranceLandingViewModelProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> InsuranceLandingViewModel {
    /**
     * Each module.get() infers AuthenticationFlowCoordinator from the action's constructor, and
     * the parameter list is unused.
     */
    override fun invoke(it: ParameterList): InsuranceLandingViewModel = InsuranceLandingViewModel(
        InsuranceLandingLoginAction(module.get()),
        InsuranceLandingRegisterAction(module.get()),
    )
}
