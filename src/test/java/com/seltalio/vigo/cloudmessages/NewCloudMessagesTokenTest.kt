package com.seltalio.vigo.cloudmessages

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.provider.FirebaseInitProvider
import com.seltalio.vigo.cloudmessages.domain.NewCloudMessagesTokenUseCase
import com.seltalio.vigo.common.commonModule
import com.seltalio.vigo.common.domain.device.deviceUuid
import com.seltalio.vigo.data.api.CredentialsExpiredCallback
import com.seltalio.vigo.data.dataModule
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.server.VigoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket
import java.net.URL
import java.util.Locale

/** A new push token goes to the server with the device data, only while a user is logged in. */
@RunWith(RobolectricTestRunner::class)
class NewCloudMessagesTokenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = VigoServer()

    @Before
    fun start() {
        // DataModuleKt reads vigo.api.url once per JVM, so every test's server takes that port.
        val url = System.getProperty("vigo.api.url")
            ?: "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/".also { System.setProperty("vigo.api.url", it) }
        server.start(URL(url).port)
        // Firebase's own hosts (the token lookup) are not rebuilt here: HTTPS goes to a closed
        // local port instead, so the lookup fails as with no server answering.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "${ServerSocket(0).use { it.localPort }}")
        // The device is online: WorkManager runs network work only on a validated network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Robolectric leaves the process name unset when the manifest holds meta-data; Android sets
        // it, and WorkManager runs work only in the app's own process.
        app.applicationInfo.processName = app.packageName
        // What Android does at start from the manifest: FirebaseApp and WorkManager start.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.seltalio.vigo.firebaseinitprovider")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.seltalio.vigo.androidx-startup")
        app.startKoin(app, listOf(dataModule, commonModule, cloudMessagesModule, module {
            // What appModule gives the data layer.
            single<ResourceProvider> { object : ResourceProvider { override val errorGeneralNetworkError = "network error" } }
            single<AppLocale> {
                object : AppLocale {
                    override val currentAppLanguage = "en"
                    override val currentAppLocale: Locale = Locale.ENGLISH
                }
            }
            single { CredentialsExpiredCallback { } }
        }))
    }

    @After
    fun stop() = server.stop()

    /** Runs the main looper, where the token lookup answers, until the upload work ends. */
    private fun awaitUpload(): WorkInfo.State {
        repeat(300) {
            ShadowLooper.idleMainLooper()
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("new_cloud_messages_token").get()
                .singleOrNull()?.state?.takeIf { it.isFinished }?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("The upload did not end")
    }

    @Test
    fun aNewTokenReachesTheServerWithTheDeviceWhenLoggedIn() {
        runBlocking { app.getKoin().get<AuthRepository>().register("ann@vigo.example", "secret123", "secret123") }

        NewCloudMessagesTokenUseCase().execute()

        assertEquals(WorkInfo.State.SUCCEEDED, awaitUpload())
        assertEquals(setOf(app.deviceUuid()), server.devices("ann@vigo.example").keys)
    }

    @Test
    fun nothingIsSentWhenLoggedOut() {
        runBlocking {
            app.getKoin().get<AuthRepository>().register("ann@vigo.example", "secret123", "secret123")
            app.getKoin().get<AuthRepository>().softLogout()
        }

        NewCloudMessagesTokenUseCase().execute()

        assertEquals(WorkInfo.State.FAILED, awaitUpload())
        assertEquals(emptySet<String>(), server.devices("ann@vigo.example").keys)
    }
}
