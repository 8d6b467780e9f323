/*
 * Koin factory that builds a LandingNewViewModel with three callbacks, which route to insurance
 * landing, companion mode and demo account.
 */
package com.seltalio.vigo.authentication

import com.seltalio.vigo.authentication.presentation.landing.LandingNewViewModel
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

internal class LandingNewViewModelProvider(
    private val module: ModuleDefinition,
) : (ParameterList) -> LandingNewViewModel {
    /**
     * The arguments are positional, so their order must match LandingNewViewModel's constructor.
     * Each get() resolves an AuthenticationFlowCoordinator.
     */
    override fun invoke(it: ParameterList): LandingNewViewModel = LandingNewViewModel(
        LandingNewInsuranceLandingAction(module.get()),
        LandingNewCompanionModeAction(module.get()),
        LandingNewDemoAccountAction(module.get()),
    )
}
