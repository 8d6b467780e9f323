package com.seltalio.vigo.cloudmessages

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.seltalio.vigo.cloudmessages.domain.NewCloudMessagesTokenUseCase
import com.seltalio.vigo.common.domain.device.deviceUuid
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.newProcess
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper

/** A new push token goes to the server with the device data, only while a user is logged in. */
@RunWith(RobolectricTestRunner::class)
class NewCloudMessagesTokenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = newProcess()

    @Before
    fun start() {
        // The device is online: WorkManager runs network work only on a validated network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper, where the token lookup answers, until the upload work ends. */
    private fun awaitUpload(): WorkInfo.State {
        // 300 rounds of 100 ms bound the wait to about 30 seconds before the test fails.
        repeat(300) {
            ShadowLooper.idleMainLooper()
            // singleOrNull() is null until the work is enqueued, and an unfinished state is
            // dropped, so both keep the loop waiting.
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("new_cloud_messages_token").get()
                .singleOrNull()?.state?.takeIf { it.isFinished }?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("The upload did not end")
    }

    @Test
    fun aNewTokenReachesTheServerWithTheDeviceWhenLoggedIn() {
        // Registering logs the user in, so the upload has a user to send the device for.
        runBlocking { app.getKoin().get<AuthRepository>().register("ann@vigo.example", "secret123", "secret123") }

        NewCloudMessagesTokenUseCase().execute()

        assertEquals(WorkInfo.State.SUCCEEDED, awaitUpload())
        assertEquals(setOf(app.deviceUuid()), server.devices("ann@vigo.example").keys)
    }

    @Test
    fun nothingIsSentWhenLoggedOut() {
        runBlocking {
            app.getKoin().get<AuthRepository>().register("ann@vigo.example", "secret123", "secret123")
            // The account stays on the server, so an empty device set shows the upload was refused
            // and not that the account is missing.
            app.getKoin().get<AuthRepository>().softLogout()
        }

        NewCloudMessagesTokenUseCase().execute()

        // With nobody logged in, the upload work ends FAILED rather than SUCCEEDED.
        assertEquals(WorkInfo.State.FAILED, awaitUpload())
        assertEquals(emptySet<String>(), server.devices("ann@vigo.example").keys)
    }
}
