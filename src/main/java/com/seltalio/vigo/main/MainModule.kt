/*
 * Declares the Koin module for the main screen. Coordinators and the data worker are singletons,
 * while view models and provider lookups are factories. The navigation callbacks of MainViewModel
 * are method references on the one shared MainFlowCoordinator. Each provider interface resolves to
 * the same MainDataWorker instance.
 */
package com.seltalio.vigo.main

import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsViewModel
import com.seltalio.vigo.companion.domain.SharedBikeDataProvider
import com.seltalio.vigo.home.domain.HomeDataProvider
import com.seltalio.vigo.home.domain.HomeRidesDataProvider
import com.seltalio.vigo.home.flow.HomeFlowCoordinator
import com.seltalio.vigo.leaderBoard.domain.LeaderDataProvider
import com.seltalio.vigo.main.domain.InsuranceDataProvider
import com.seltalio.vigo.main.domain.MainDataWorker
import com.seltalio.vigo.main.domain.ToggleInsuranceEnabledUseCase
import com.seltalio.vigo.main.flow.MainFlowCoordinator
import com.seltalio.vigo.main.flow.PermissionsFlowCoordinator
import com.seltalio.vigo.main.presentation.MainViewModel
import com.seltalio.vigo.map.domain.MapDataProvider
import com.seltalio.vigo.messages.domain.MessagesDataProvider
import com.seltalio.vigo.rides.domain.RidesDataProvider
import com.seltalio.vigo.rides.flow.RidesFlowCoordinator
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val mainModule = module {
    single { MainFlowCoordinator() }
    // The main coordinator also serves as the home and rides flow coordinator
    single<HomeFlowCoordinator> { get<MainFlowCoordinator>() }
    // Resolving through get<MainFlowCoordinator>() rather than constructing anew means all three
    // types share one instance.
    single<RidesFlowCoordinator> { get<MainFlowCoordinator>() }
    single { PermissionsFlowCoordinator() }
    single { InsuranceDataProvider(androidApplication()) }

    // As a factory, each injection builds a fresh MainViewModel, but the bound method references
    // all target the singleton coordinator.
    factory {
        MainViewModel(
                androidApplication(),
                get(),
                get(),
                get(),
                get(),
                get<MainFlowCoordinator>()::showHome,
                get<MainFlowCoordinator>()::showMap,
                get<MainFlowCoordinator>()::showRides,
                get<MainFlowCoordinator>()::showLeaderBoard,
                get<MainFlowCoordinator>()::openSettings,
                get<MainFlowCoordinator>()::setupBike,
                get<MainFlowCoordinator>()::openMessageScreen,
                get<MainFlowCoordinator>()::showCompanion
        )
    }

    // The "main" qualifier registers this definition under a name, so callers request it by that
    // name.
    factory("main") {
        PermissionsViewModel(
                get<PermissionsFlowCoordinator>()::confirm
        )
    }

    // Declared single so its three constructor dependencies are resolved once and the factories
    // below all hand out this one object.
    single {
        MainDataWorker(
                get(),
                get(),
                get()
        )
    }

    // The data worker implements all of the data provider interfaces
    factory<HomeDataProvider> { get<MainDataWorker>() }
    factory<MapDataProvider> { get<MainDataWorker>() }
    factory<RidesDataProvider> { get<MainDataWorker>() }
    factory<MessagesDataProvider> { get<MainDataWorker>() }
    factory<LeaderDataProvider> { get<MainDataWorker>() }
    factory<SharedBikeDataProvider> { get<MainDataWorker>() }
    factory<HomeRidesDataProvider> { get<MainDataWorker>() }
    // Unlike the provider bindings, this builds a new use case on every request.
    factory { ToggleInsuranceEnabledUseCase(get()) }
}
