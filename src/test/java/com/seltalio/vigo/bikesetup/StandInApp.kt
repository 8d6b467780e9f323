package com.seltalio.vigo.bikesetup

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.seltalio.vigo.data.api.CredentialsExpiredCallback
import com.seltalio.vigo.data.dataModule
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.server.VigoServer
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in server, Koin with the data layer and [modules], and a signed-up user, for the setup
 * screens' tests.
 */
class StandInApp(vararg modules: Module) {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = VigoServer()

    init {
        System.setProperty("vigo.api.url", server.start())
        // A device has an Android id; the wizard's steps are asked for with it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        app.startKoin(app, listOf(dataModule, *modules, module {
            single<ResourceProvider> { object : ResourceProvider { override val errorGeneralNetworkError = "network error" } }
            single<AppLocale> { object : AppLocale { override val currentAppLanguage = "en"; override val currentAppLocale: Locale = Locale.ENGLISH } }
            single { CredentialsExpiredCallback { } }
            single { PhoneNumberUtil.createInstance(app) }
        }))
        runBlocking { get<AuthRepository>().register("bea@vigo.example", "secret123", "secret123") }
    }

    /** Stops the server; the next test picks a server of its own. */
    fun stop() {
        server.stop()
        System.clearProperty("vigo.api.url")
    }

    inline fun <reified T : Any> get(): T = app.getKoin().get()

    /** Runs the main looper, 50 ms at a time, until [done]. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("Timed out waiting for $what")
    }
}
