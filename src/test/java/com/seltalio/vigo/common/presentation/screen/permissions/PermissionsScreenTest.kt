package com.seltalio.vigo.common.presentation.screen.permissions

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator
import com.seltalio.vigo.authentication.flow.LoginFlowCoordinator
import com.seltalio.vigo.common.R
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.main.presentation.MainActivity
import com.seltalio.vigo.main.presentation.permissions.PermissionsActivity
import com.seltalio.vigo.newProcess
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Next goes on only with the location permission, location on and Bluetooth on; Skip is offered
 * in the sign-in flow only, and goes on whatever the state.
 */
@RunWith(RobolectricTestRunner::class)
class PermissionsScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = newProcess()

    @After
    fun stop() = server.stop()

    @Before
    fun logIn() {
        // Each test starts logged in, with Bluetooth and location off and no location permission
        // granted.
        runBlocking { app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example") }
        setBluetooth(false)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
    }

    private fun setBluetooth(on: Boolean) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        // Changing the shadow's state sends no broadcast; this one, delivered by the idle, tells
        // receivers of the change.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        ShadowLooper.idleMainLooper()
    }

    private fun turnLocationOn() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Idling the main looper lets the screen pick up the new location state.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Both coarse and fine location are granted.
     */
    private fun grantLocation() =
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    @Test
    fun inMainNextNeedsLocationPermittedAndOnAndBluetoothOn() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val next = activity.findViewById<Button>(R.id.nextButton)
        // Outside the sign-in flow, Skip is hidden.
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.skipButton).visibility)

        turnLocationOn()
        setBluetooth(true)
        // Location on and Bluetooth on are not enough without the permission.
        assertFalse(next.isEnabled)
        grantLocation()
        // The permission does not hold Next enabled on its own: Bluetooth going off disables it
        // again.
        setBluetooth(false)
        assertFalse(next.isEnabled)
        setBluetooth(true)
        assertTrue(next.isEnabled)

        next.performClick()
        // In main, Next finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inSignInSkipGoesOnWhileNextWaitsForLocation() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The sign-in flow at its permissions step, after the login.
        val flow = app.getKoin().get<AuthenticationFlowCoordinator>().apply { this.activity = activity }
        flow.loginCoordinator = LoginFlowCoordinator(flow)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PermissionsFragment.newInstance(PermissionsFragment.MODULE_AUTH))
            .commitNow()
        grantLocation()
        setBluetooth(true)
        val next = activity.findViewById<Button>(R.id.nextButton)
        // With the permission and Bluetooth but location off, Next stays disabled.
        assertFalse(next.isEnabled)

        activity.findViewById<Button>(R.id.skipButton).performClick()
        // Skip opens main even though Next is disabled.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        turnLocationOn()
        // Location turned on after Skip still enables Next.
        assertTrue(next.isEnabled)
    }
}
