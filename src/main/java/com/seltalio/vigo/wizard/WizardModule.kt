/*
 * Koin module with one shared WizardController and a fresh DisplayStepUseCase per request, wired
 * to that controller.
 */
package com.seltalio.vigo.wizard

import com.seltalio.vigo.wizard.presentation.DisplayStepUseCase

import org.koin.dsl.module.module

var wizardModule = module {
    single {
        WizardController(context = get(), repository = get())
    }
    factory { DisplayStepUseCase(repository = get(), controller = get()) }
}
