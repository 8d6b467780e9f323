package com.seltalio.vigo.events

import android.app.Application
import android.content.Context
import com.seltalio.vigo.data.api.createVigoOAuthService
import com.seltalio.vigo.data.api.createVigoService
import com.seltalio.vigo.data.auth.AuthRepositoryImpl
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.data.event.EventRepositoryImpl
import com.seltalio.vigo.data.user.UserRepositoryImpl
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.server.VigoServer
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.Module
import org.koin.dsl.module.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

/** The stand-in server with the demo account logged in, and Koin started on its repositories and [modules]. */
class Rig(vararg modules: Module) {
    val server = VigoServer()
    private val url = server.start()
    val app: Application = RuntimeEnvironment.getApplication()
    private val tokens = TokenLocalDataSource(app.getSharedPreferences("authentication", Context.MODE_PRIVATE))
    private val resources = object : ResourceProvider {
        override val errorGeneralNetworkError = "network error"
    }
    private val locale = object : AppLocale {
        override val currentAppLanguage = "en"
        override val currentAppLocale: Locale = Locale.ENGLISH
    }
    private val authService = createVigoOAuthService(url, locale, null)
    private val service = createVigoService(url, authService, tokens, {}, locale, null)
    val users = UserRepositoryImpl(service, resources, app)
    val events: EventRepository = EventRepositoryImpl(service, resources)
    val userId: Id = runBlocking {
        AuthRepositoryImpl(authService, service, tokens, resources).demoLogin("demo@vigo.example").value()
        users.getCurrentUser().value().id
    }

    init {
        app.startKoin(app, listOf(module {
            single<UserRepository> { users }
            single<EventRepository> { events }
        }) + modules)
    }

    fun events(): List<Event> = runBlocking { users.getEvents(userId).value() }

    /** An accident reported [ago] ms back: the server gives a minute to cancel it. */
    fun accident(ago: Long = 0): Event = runBlocking {
        users.reportAccident(userId, System.currentTimeMillis() - ago).value()
        events().last()
    }
}

fun <V : Any> Result<V, *>.value() = (this as? Result.Success)?.value ?: throw AssertionError("$this")

/** Runs the main looper until [done], while other threads work. */
fun until(done: () -> Boolean) {
    repeat(1000) {
        shadowMainLooper().idle()
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Runs [block] off the main thread, which runs its looper meanwhile. */
fun <T> awaiting(block: suspend () -> T): T {
    val result = GlobalScope.async { block() }
    until { result.isCompleted }
    return runBlocking { result.await() }
}
