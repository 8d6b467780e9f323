package com.seltalio.vigo.bikesetup

import android.app.Application
import android.os.Looper
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.newProcess
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A new process of the app on the stand-in server, with a signed-up user, for the setup screens' tests. */
class StandInApp {
    val app: Application = RuntimeEnvironment.getApplication()
    /**
     * newProcess sets up the application and the server before init registers over the network.
     */
    val server = newProcess()

    init {
        // Registering leaves bea signed in, so the setup screens run for a user.
        runBlocking { get<AuthRepository>().register("bea@vigo.example", "secret123", "secret123") }
    }

    fun stop() = server.stop()

    inline fun <reified T : Any> get(): T = app.getKoin().get()

    /** Runs the main looper, 50 ms at a time, until [done]. */
    fun waitFor(what: String, done: () -> Boolean) {
        // 300 rounds of 50 ms give 15 s of looper time. The 10 ms sleeps add about 3 s of wall
        // time for other threads.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("Timed out waiting for $what")
    }
}
