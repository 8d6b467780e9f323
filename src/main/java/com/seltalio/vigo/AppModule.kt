/*
 * Registers app-wide Koin singletons: resource and locale wrappers over the application's
 * resources, the flow coordinator, a lifecycle observer, and use cases for app start, logout and
 * expired credentials. The last three get the coordinator's onNoLongerAuthenticated as a callback,
 * so each way of losing authentication reaches one coordinator instance.
 */
package com.seltalio.vigo

import com.seltalio.vigo.authentication.CredentialsExpiredUseCase
import com.seltalio.vigo.authentication.LogoutUseCaseImpl
import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.data.api.CredentialsExpiredCallback
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.flow.AppFlowCoordinator
import com.seltalio.vigo.lifecycle.AppLifecycleObserver
import com.seltalio.vigo.lifecycle.AppStartedUseCase
import com.seltalio.vigo.locale.AppLocaleImpl
import com.seltalio.vigo.resources.ResourceProviderImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val appModule = module(override=false) {
    single<ResourceProvider> {
        ResourceProviderImpl(androidApplication().resources)
    }
    single<AppLocale> {
        AppLocaleImpl(androidApplication().resources)
    }
    single { AppFlowCoordinator(get()) }
    single { AppLifecycleObserver(get(), get()) }
    single {
        // The bound reference resolves the coordinator singleton when this use case is built,
        // creating it first if needed.
        AppStartedUseCase(get(), get(), get<AppFlowCoordinator>()::onNoLongerAuthenticated)
    }
    single<LogoutUseCase> {
        LogoutUseCaseImpl(
            appContext = androidApplication(),
            authRepository = get(),
            onNoLongerAuthenticated = get<AppFlowCoordinator>()::onNoLongerAuthenticated,
            sendDeviceDataUseCase = get()
        )
    }

    // Components asking for CredentialsExpiredCallback receive this use case, which forwards to
    // the coordinator's handler.
    single<CredentialsExpiredCallback> {
        CredentialsExpiredUseCase(
            onNoLongerAuthenticated = get<AppFlowCoordinator>()::onNoLongerAuthenticated
        )
    }
}
