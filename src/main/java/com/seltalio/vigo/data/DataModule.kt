/*
 * Wires the app's data layer into Koin. It builds the API service and the OAuth service from one
 * base URL, and it creates two named SharedPreferences files and a Chuck interceptor. It then
 * binds each domain repository interface to its implementation as a singleton. Koin builds each
 * definition lazily on its first get(), and that instance is shared afterwards. resourceProvider
 * and the unlabelled get() arguments have no definition here, so they resolve from other modules
 * loaded into the same Koin context.
 */
package com.seltalio.vigo.data

import android.content.Context
import com.readystatesoftware.chuck.ChuckInterceptor
import com.seltalio.vigo.data.api.createVigoOAuthService
import com.seltalio.vigo.data.api.createVigoService
import com.seltalio.vigo.data.auth.AuthRepositoryImpl
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.data.bike.BikeRepositoryImpl
import com.seltalio.vigo.data.box.BoxRepositoryImpl
import com.seltalio.vigo.data.device.DeviceLocalStore
import com.seltalio.vigo.data.event.EventRepositoryImpl
import com.seltalio.vigo.data.push_notification.PushNotificationRepositoryImpl
import com.seltalio.vigo.data.ride.RideRepositoryImpl
import com.seltalio.vigo.data.user.UserRepositoryImpl
import com.seltalio.vigo.data.wizard.WizardRepositoryImpl
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.BikeRepository
import com.seltalio.vigo.domain.repository.BoxRepository
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.PushNotificationRepository
import com.seltalio.vigo.domain.repository.RideRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.WizardRepository
import com.seltalio.vigo.domain.store.DeviceStore
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

/**
 * The API's base URL for both services. The system property vigo.api.url replaces it, for example
 * with the address of the stand-in server in stubs/server; it is read each time Koin builds the
 * services, so each start of Koin can point at another server.
 */
private val baseUrl get() = System.getProperty("vigo.api.url", "https://api.bikeshare.example/v2/")

val dataModule = module {

    // The five get() calls resolve by parameter type, so each parameter type of createVigoService
    // needs exactly one matching definition.
    single {
        createVigoService(
            baseUrl,
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Both services are singletons, so changing vigo.api.url after they are first resolved has no
    // effect until Koin is started again.
    single {
        // Uses the same base URL as the main service.
        createVigoOAuthService(
            baseUrl,
            get(),
            get()
        )
    }

    single(name = "prefs_authentication") {
        (androidContext().getSharedPreferences(
            "authentication",
            Context.MODE_PRIVATE
        ))
    }

    single(name = "prefs_device") {
        (androidContext().getSharedPreferences(
            "device",
            Context.MODE_PRIVATE
        ))
    }

    // Registered by type, so any get() that asks for ChuckInterceptor receives this one instance.
    single {
        ChuckInterceptor(androidContext())
    }

    single { TokenLocalDataSource(prefs = get(name = "prefs_authentication")) }

    // The repositories are singletons built from the same service singletons, so they all share
    // one client setup.
    single<AuthRepository> {
        AuthRepositoryImpl(
            vigoAuthService = get(),
            vigoService = get(),
            tokenLocalDataSource = get(),
            resourceProvider = get()
        )
    }

    single<UserRepository> {
        UserRepositoryImpl(
            vigoService = get(),
            resourceProvider = get(),
            context = androidContext()
        )
    }

    single<PushNotificationRepository> {
        PushNotificationRepositoryImpl(
            vigoService = get(),
            resourceProvider = get()
        )
    }

    single<EventRepository> {
        EventRepositoryImpl(
            vigoService = get(),
            resourceProvider = get()
        )
    }

    single<DeviceStore> { DeviceLocalStore(prefs = get(name = "prefs_device")) }

    single<BikeRepository> {
        BikeRepositoryImpl(
            vigoService = get(),
            resourceProvider = get()
        )
    }

    single<BoxRepository> {
        BoxRepositoryImpl(
            vigoService = get(),
            resourceProvider = get()
        )
    }

    single<RideRepository> {
        RideRepositoryImpl(
            vigoService = get(),
            resourceProvider = get()
        )
    }

    // get() resolves Context by type, which yields the same object that androidContext() gives the
    // other definitions.
    single<WizardRepository> {
        WizardRepositoryImpl(
            vigoService = get(),
            resourceProvider = get(),
            context = get()
        )
    }
}
