/*
 * Registers the bike setup flow's dependencies with Koin: one shared coordinator and vibration
 * helper, use cases created fresh on each lookup, and a view model built from those use cases plus
 * navigation callbacks taken from the coordinator.
 */
package com.seltalio.vigo.bikesetup

import com.seltalio.vigo.bikesetup.flow.BikeSetupFlowCoordinator
import com.seltalio.vigo.bikesetup.presentation.BikeSetupViewModel
import com.seltalio.vigo.bikesetup.presentation.bikedata.RegisterBikeAndBoxUseCase
import com.seltalio.vigo.bikesetup.presentation.qrscanner.ValidateBoxUseCase
import com.seltalio.vigo.bikesetup.presentation.voucher.InsuranceDataUseCase
import com.seltalio.vigo.common.presentation.util.VibrationHelper
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.BoxRepository
import com.seltalio.vigo.domain.repository.UserRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

val bikeSetupModule = module {

    // Single, so every view model's callbacks are bound to this same coordinator instance.
    single { BikeSetupFlowCoordinator() }
    single { VibrationHelper(androidContext()) }

    // Each get builds a new use case around a repository resolved from the container.
    factory { InsuranceDataUseCase(get<BikeRepository>()) }
    factory { ValidateBoxUseCase(get<BoxRepository>()) }
    factory { RegisterBikeAndBoxUseCase(get<UserRepository>()) }

    factory {
        // Coordinator functions arrive as bound method references, so the view model can navigate
        // without receiving the coordinator itself.
        BikeSetupViewModel(
            get<InsuranceDataUseCase>(),
            get<ValidateBoxUseCase>(),
            get<RegisterBikeAndBoxUseCase>(),
            get<BikeSetupFlowCoordinator>()::openQrScanner,
            get<BikeSetupFlowCoordinator>()::openBikeData,
            get<BikeSetupFlowCoordinator>()::openSuccess,
            get<BikeSetupFlowCoordinator>()::openBoxSetup,
            get<BikeSetupFlowCoordinator>()::openPhotoUpload,
            get<BikeSetupFlowCoordinator>()::openMain
        )
    }
}
