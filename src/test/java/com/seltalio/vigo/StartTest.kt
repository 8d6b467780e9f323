package com.seltalio.vigo

import android.app.Activity
import android.app.NotificationManager
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.authentication.presentation.AuthenticationActivity
import com.seltalio.vigo.authentication.presentation.landing.LandingFragment
import com.seltalio.vigo.common.domain.device.deviceUuid
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.home.presentation.HomeFragment
import com.seltalio.vigo.log.CrashlyticsLogTree
import com.seltalio.vigo.main.presentation.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber

/** S1: the app started from its launcher on the stand-in server; README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh process state and its
     * own server.
     */
    private val server = newProcess()
    private val app = RuntimeEnvironment.getApplication() as VigoApp

    @After
    fun stop() = server.stop()

    /** Taps the launcher's icon. */
    private fun launch(): AppCompatActivity {
        // The launcher activity is read from the manifest, not named here, so a change of launcher
        // is followed.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<AppCompatActivity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Prints the screen's visible texts and draws it into target/<name>.png. */
    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        // A hidden view is left out, and so are all views under a hidden parent.
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        println("${activity.javaClass.simpleName} shows: " + texts(root).joinToString(" | "))
        // Drawing is best effort. A failure to draw or to write the file, for example when target
        // is missing, does not fail the test.
        runCatching {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Test
    fun aColdStartWithoutStoredTokensShowsTheLandingScreen() {
        // What VigoApp sets up before any screen: logging and the alerts' channel.
        assertTrue(Timber.forest().any { it is CrashlyticsLogTree })
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("event_alerts"))
        val launcher = launch()
        assertTrue(launcher is MainActivity)
        // The launcher does not show the landing screen itself. It starts AuthenticationActivity,
        // which is then built from that same intent.
        val intent = shadowOf(launcher).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, intent.component!!.className)
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        until { auth.supportFragmentManager.fragments.any { it is LandingFragment && it.isVisible } }
        show(auth, "start-landing")
    }

    @Test
    fun aColdStartWithALoggedInUserSendsTheDeviceAndShowsMain() {
        runBlocking {
            app.getKoin().get<AuthRepository>().run {
                demoLogin("ann@vigo.example")
                persistCredentials()
            }
        }
        // The process starts again, now with the stored tokens.
        app.onCreate()
        // The device is awaited before any screen is launched, so it comes from VigoApp's start
        // and not from a screen.
        until { server.devices("ann@vigo.example").containsKey(app.deviceUuid()) }
        val main = launch()
        until { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }
        // The setup wizard may follow; the authentication screen does not.
        assertNotEquals(AuthenticationActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        show(main, "start-main")
    }
}
