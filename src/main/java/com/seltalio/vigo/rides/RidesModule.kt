/*
 * Registers Koin factories for the rides feature, so every injection builds a new instance.
 */
package com.seltalio.vigo.rides

import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.rides.domain.GetRideLocationsUseCase
import com.seltalio.vigo.rides.flow.RidesFlowCoordinator
import com.seltalio.vigo.rides.presentation.detail.RideDetailViewModel
import com.seltalio.vigo.rides.presentation.extensions.DeleteRideUseCase
import com.seltalio.vigo.rides.presentation.list.RidesViewModel
import org.koin.dsl.module.module

val ridesModule = module {

    factory { DeleteRideUseCase(get()) }
    // Binds the coordinator's onRideSelected as a function reference for selection callbacks.
    factory { RidesViewModel(get(), get<RidesFlowCoordinator>()::onRideSelected, get()) }
    // The Ride must be passed as an injection parameter.
    factory { (ride : Ride) -> RideDetailViewModel(ride, get(), get()) }
    factory { GetRideLocationsUseCase(get()) }
}
