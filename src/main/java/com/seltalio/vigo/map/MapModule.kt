/*
 * Registers the map feature with Koin: one shared flow coordinator, and a new view model for each
 * request.
 */
package com.seltalio.vigo.map

import com.seltalio.vigo.map.flow.MapFlowCoordinator
import com.seltalio.vigo.map.presentation.MapViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val mapModule = module {
    single { MapFlowCoordinator() }
    // Each view model opens navigation through the single coordinator instance.
    factory { MapViewModel(androidApplication(), get<MapFlowCoordinator>()::openNavigation, get()) }
}
