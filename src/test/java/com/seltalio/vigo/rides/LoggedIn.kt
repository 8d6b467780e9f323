package com.seltalio.vigo.rides

import android.app.Application
import android.content.Intent
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikePhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.SubscriptionInput
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.newProcess
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A new process of the app on the stand-in server, with a demo user logged in. */
class LoggedIn {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = newProcess()
    /**
     * A getter, so every use asks Koin for the current instance.
     */
    val users: UserRepository get() = app.getKoin().get()

    init {
        // The result is not checked; a failed login shows later as a !! on the user.
        runBlocking { app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example") }
    }

    fun stop() = server.stop()

    fun await(condition: () -> Boolean) {
        // A ten-second wall-clock limit. Each pass moves the looper 16 ms on and sleeps 5 ms so
        // other threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Throws IllegalStateException rather than waiting forever.
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** The next activity started that [matches], once it is. */
    fun started(matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        // Drains started intents until one matches. Intents that don't match are consumed and lost
        // to later checks.
        await { found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(matches); found != null }
        return found!!
    }

    /** The text handed to the share sheet. */
    fun shared(): String? = started { it.action == Intent.ACTION_CHOOSER }
        .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)

    fun userId(): Id = runBlocking { users.getCurrentUser().getOrNull()!!.id }

    fun bikes(): List<Bike> = runBlocking { users.getBikes(userId()).getOrNull()!! }

    fun addBike() = runBlocking {
        // Tests find this bike by its manufacturer, "Honda".
        users.registerNewBikeAndBox(userId(), BikeBoxPhotoInput(BikeInput("Honda", "CB500F", 2020, 1200, "JH2PC4000LK000001"),
            BoxInput(490154203237518), SubscriptionInput("VIGO-BASIC"), BikePhotoInput("cGhvdG8x", "cGhvdG8y")))
    }
}
