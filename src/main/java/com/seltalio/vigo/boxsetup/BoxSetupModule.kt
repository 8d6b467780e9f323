/*
 * Koin wiring for box setup: one shared flow coordinator, whose openHome is passed to each new
 * guide view model as a callback.
 */
package com.seltalio.vigo.boxsetup

import com.seltalio.vigo.boxsetup.flow.BoxSetupFlowCoordinator
import com.seltalio.vigo.boxsetup.presentation.guide.CompleteBoxSetupUseCase
import com.seltalio.vigo.boxsetup.presentation.guide.GuideViewModel

import org.koin.dsl.module.module

val boxSetupModule = module {
    single { BoxSetupFlowCoordinator() }
    factory { CompleteBoxSetupUseCase(get(),get()) }
    factory { GuideViewModel(get(), get<BoxSetupFlowCoordinator>()::openHome) }
}
