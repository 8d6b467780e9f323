package com.seltalio.vigo.rides

import android.app.Application
import android.content.Intent
import com.seltalio.vigo.common.commonModule
import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.companion.companionModule
import com.seltalio.vigo.data.api.CredentialsExpiredCallback
import com.seltalio.vigo.data.api.createVigoOAuthService
import com.seltalio.vigo.data.api.createVigoService
import com.seltalio.vigo.data.dataModule
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikePhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.SubscriptionInput
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.home.homeModule
import com.seltalio.vigo.leaderBoard.leaderModule
import com.seltalio.vigo.main.mainModule
import com.seltalio.vigo.map.mapModule
import com.seltalio.vigo.messages.messagesModule
import com.seltalio.vigo.server.VigoServer
import com.seltalio.vigo.settings.settingsModule
import com.seltalio.vigo.wizard.wizardModule
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The stand-in server with a demo user logged in, and Koin started with the screens' modules on it. */
class LoggedIn {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = VigoServer()
    private val url = server.start()
    val users: UserRepository get() = app.getKoin().get()

    init {
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        app.startKoin(app, listOf(module {
            single<ResourceProvider> { object : ResourceProvider { override val errorGeneralNetworkError = "network error" } }
            single<AppLocale> { object : AppLocale { override val currentAppLanguage = "en"; override val currentAppLocale: Locale = Locale.ENGLISH } }
            single { CredentialsExpiredCallback { } }
            single<LogoutUseCase> { object : LogoutUseCase { override suspend fun logout() { get<AuthRepository>().logout() } } }
        }, dataModule, commonModule, mainModule, homeModule, mapModule, leaderModule, companionModule, ridesModule, wizardModule,
            settingsModule, messagesModule, module(override = true) {
                single { createVigoOAuthService(url, get(), null) }
                single { createVigoService(url, get(), get(), get(), get(), null) }
            }))
        runBlocking { app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example") }
    }

    fun stop() = server.stop()

    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** The next activity started that [matches], once it is. */
    fun started(matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        await { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(matches); found != null }
        return found!!
    }

    /** The text handed to the share sheet. */
    fun shared(): String? = started { it.action == Intent.ACTION_CHOOSER }
        .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)

    fun userId(): Id = runBlocking { users.getCurrentUser().getOrNull()!!.id }

    fun bikes(): List<Bike> = runBlocking { users.getBikes(userId()).getOrNull()!! }

    fun addBike() = runBlocking {
        users.registerNewBikeAndBox(userId(), BikeBoxPhotoInput(BikeInput("Honda", "CB500F", 2020, 1200, "JH2PC4000LK000001"),
            BoxInput(490154203237518), SubscriptionInput("VIGO-BASIC"), BikePhotoInput("cGhvdG8x", "cGhvdG8y")))
    }
}
