/*
 * Registers Koin factories that build the home screen's two view models and the use cases they
 * need, creating a fresh instance on every injection. Each get must resolve within the started
 * Koin graph, or creation fails. The view models receive navigation actions as function references
 * on HomeFlowCoordinator rather than the coordinator itself.
 */
package com.seltalio.vigo.home

import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.home.domain.EventDismissUseCase
import com.seltalio.vigo.home.domain.HomeDataProvider
import com.seltalio.vigo.home.domain.HomeRidesDataProvider
import com.seltalio.vigo.home.domain.SendLocationUseCase
import com.seltalio.vigo.home.domain.ToggleInsuranceEnabledUseCase
import com.seltalio.vigo.home.flow.HomeFlowCoordinator
import com.seltalio.vigo.home.presentation.HomeBikeViewModel
import com.seltalio.vigo.home.presentation.HomeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val homeModule = module {
	
	// Each reference is bound to the instance returned by its own get call, so the view model can
	// invoke these actions but cannot reach the coordinator.
	factory<HomeViewModel> {
		HomeViewModel(
				androidApplication(),
				get<HomeDataProvider>(),
				get<EventDismissUseCase>(),
				get<HomeFlowCoordinator>()::setupBox,
				get<HomeFlowCoordinator>()::followStolenBike,
				get<HomeFlowCoordinator>()::requestPermissions,
				get<SendLocationUseCase>(),
				get<UserRepository>()
		                  )
	}
	
	factory<HomeBikeViewModel> {
		HomeBikeViewModel(
				androidApplication(),
				get<EventDismissUseCase>(),
				get<ToggleInsuranceEnabledUseCase>(),
				get<HomeFlowCoordinator>()::setupBox,
				get<HomeFlowCoordinator>()::followStolenBike,
				get<HomeFlowCoordinator>()::requestPermissions,
				get<HomeFlowCoordinator>()::openMapFragment,
				get<HomeFlowCoordinator>()::onRideSelected,
				get<UserRepository>(),
				get<HomeRidesDataProvider>()
		                  )
	}
	
	// Each view model gets its own use case instance, while the repository each one wraps is
	// resolved from the graph.
	factory { EventDismissUseCase(get<EventRepository>()) }
	factory { SendLocationUseCase(get<UserRepository>()) }
	factory { ToggleInsuranceEnabledUseCase(get<BikeRepository>()) }
}
