/*
 * Koin module that builds a fresh CompanionViewModel per request, injecting a
 * SharedBikeDataProvider.
 */
package com.seltalio.vigo.companion

import com.seltalio.vigo.companion.domain.SharedBikeDataProvider
import com.seltalio.vigo.companion.presentation.CompanionViewModel
import org.koin.dsl.module.module

val companionModule = module {
    factory {
        CompanionViewModel(get<SharedBikeDataProvider>())
    }
}
