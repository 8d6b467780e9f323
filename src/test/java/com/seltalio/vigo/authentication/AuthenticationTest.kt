package com.seltalio.vigo.authentication

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.R
import com.seltalio.vigo.authentication.presentation.AuthenticationActivity
import com.seltalio.vigo.authentication.presentation.changepassword.ChangePasswordFragment
import com.seltalio.vigo.authentication.presentation.emailView.TestAccountFragment
import com.seltalio.vigo.authentication.presentation.insuranceLanding.InsuranceLandingFragment
import com.seltalio.vigo.authentication.presentation.landing.LandingFragment
import com.seltalio.vigo.authentication.presentation.login.LoginFragment
import com.seltalio.vigo.authentication.presentation.phonenumber.PhoneNumberFragment
import com.seltalio.vigo.authentication.presentation.registration.RegistrationFragment
import com.seltalio.vigo.authentication.presentation.resetpassword.ResetPasswordFragment
import com.seltalio.vigo.authentication.presentation.success.SuccessFragment
import com.seltalio.vigo.authentication.presentation.tos.TermsOfUseFragment
import com.seltalio.vigo.authentication.presentation.userdata.UserDataFragment
import com.seltalio.vigo.awaiting
import com.seltalio.vigo.common.domain.authentication.LogoutUseCase
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.common.presentation.screen.permissions.PermissionsFragment
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.JustDate
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.newProcess
import com.seltalio.vigo.until
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The start and authentication jobs, driven through the screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every built activity is kept so it can be closed after the test, or midway when a test needs
     * none in front.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private val server = newProcess()

    @After
    fun stop() {
        // Screens close while the server still answers.
        closeAll()
        server.stop()
    }

    private fun closeAll() {
        opened.forEach { it.close() }
        opened.clear()
        // This lets the work posted by the destroy callbacks run now, before anything that
        // follows.
        idle()
    }

    private fun <A : AppCompatActivity> open(type: Class<A>): A = Robolectric.buildActivity(type).also { opened += it }.setup().get()

    private fun auth() = open(AuthenticationActivity::class.java)

    /** A screen of the app's own, in front. */
    private fun appScreen() = open(AppCompatActivity::class.java)

    /**
     * Each call takes the next started intent off the queue. A second call sees a later intent, or
     * null.
     */
    private fun AppCompatActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    private fun AppCompatActivity.back() {
        onBackPressed()
        idle()
    }

    /**
     * As the landing test asserts, 1 is the insurance login and 2 is companion mode.
     */
    private fun loginType() = PrefManager.getInt(app, "insurance_login_type")

    private fun storedToken() = app.getSharedPreferences("authentication", Context.MODE_PRIVATE).getString("access_token", null)

    private fun allowLocationAndBluetooth() {
        // All three location permissions are granted, location is turned on and Bluetooth is
        // turned on. With these the permissions screen enables Next.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /** Signed in before, as a finished login leaves it, and the device sent as at each start. */
    private fun signedIn(email: String) {
        // The account is made through the API, not the screens, so it already has a profile, a
        // phone number and the terms.
        Server.account(email)
        runBlocking {
            app.getKoin().get<AuthRepository>().run {
                // secret123 is the password that Server.account gives every account.
                login(email, "secret123")
                persistCredentials()
            }
        }
        // The push token lookup answers on the main thread, so that thread runs meanwhile.
        awaiting { app.getKoin().get<SendDeviceDataUseCase>().sendDeviceData(app) }
    }

    private fun AppCompatActivity.login(email: String, password: String) {
        type(R.id.email, email)
        type(R.id.password, password)
        tap(R.id.loginButton)
    }

    private fun AppCompatActivity.fillUserData() {
        type(R.id.firstName, "Max")
        type(R.id.lastName, "Rider")
        type(R.id.phoneNumber, "+4915123456789")
        // Keys 01021990 are typed, then one delete, then 0 again. The field ends at 01021990,
        // which the user data reads as 1 February 1990.
        find<EditText>(R.id.birthDate).tapAndPress("01021990<0")
        tap(R.id.nextButton)
    }

    /** Next stays off until the terms are read to their end. */
    private fun AppCompatActivity.acceptTerms() {
        until { screen() is TermsOfUseFragment }
        assertFalse(find<View>(R.id.nextButton).isEnabled)
        // scrollTo clamps to the largest offset, so the child's full height reaches the end of the
        // terms.
        find<ScrollView>(R.id.scrollableWrapper).run { scrollTo(0, getChildAt(0).height) }
        // This lets the scroll's effect on Next land before tap checks that Next is enabled.
        idle()
        tap(R.id.nextButton)
    }

    @Test
    fun landingOffersInsuranceCompanionModeAndDemo() {
        val screen = auth()
        assertTrue(screen.screen() is LandingFragment)
        screen.tap(R.id.vigoInsuranceButton)
        assertEquals(1, loginType())
        assertEquals("Vigo Insurance", screen.text(R.id.insuranceType))
        screen.tap(R.id.loginButton)
        assertTrue(screen.screen() is LoginFragment)
        // The first back leaves the login screen and the second leaves the insurance screen, so
        // the landing screen is in front again.
        screen.back()
        screen.back()
        screen.tap(R.id.companionModeButton)
        assertEquals(2, loginType())
        assertEquals("Vigo Companion", screen.text(R.id.insuranceType))
        screen.tap(R.id.registrationButton)
        assertTrue(screen.screen() is RegistrationFragment)
        screen.back()
        screen.back()
        screen.tap(R.id.demoAccountButton)
        assertEquals(1, loginType())
        assertTrue(screen.screen() is TestAccountFragment)
    }

    @Test
    fun demoLoginTakesOnlyAValidEmail() {
        val screen = auth()
        screen.tap(R.id.demoAccountButton)
        screen.type(R.id.emailAddress, "demo.vigo.example")
        screen.tap(R.id.confirmButton)
        // This asserts without waiting, so the address is rejected on the device before any
        // request.
        assertEquals("Please enter a valid e-mail address.", screen.text(R.id.error))
        screen.type(R.id.emailAddress, "demo@vigo.example")
        screen.tap(R.id.confirmButton)
        // The demo user has no name yet.
        until { screen.screen() is UserDataFragment }
    }

    @Test
    fun loginWithAWrongThenTheRightPassword() {
        Server.account("lena@vigo.example", phone = false)
        val screen = auth()
        screen.tap(R.id.vigoInsuranceButton)
        screen.tap(R.id.loginButton)
        screen.login("lena@vigo.example", "secret124")
        // This error comes from the server's reply, so the test waits for it.
        until { screen.text(R.id.error).isNotEmpty() }
        assertEquals("These credentials do not match our records.", screen.text(R.id.error))
        screen.type(R.id.password, "secret123")
        screen.tap(R.id.loginButton)
        // Her phone number is missing; the terms are given already.
        until { screen.screen() is PhoneNumberFragment }
        screen.type(R.id.phoneNumber, "+4915123456789")
        screen.tap(R.id.confirmButton)
        until { screen.screen() is PermissionsFragment }
        // Turning location and Bluetooth on updates the screen.
        allowLocationAndBluetooth()
        idle()
        assertTrue(screen.find<View>(R.id.nextButton).isEnabled)
        screen.tap(R.id.nextButton)
        until { screen.isFinishing }
        assertEquals("com.seltalio.vigo.main.presentation.MainActivity", screen.started()?.component?.className)
        assertNotNull(storedToken())
    }

    @Test
    fun loginOfAUserWithMissingDataGoesThroughEachStep() {
        // Each false leaves a step missing, so the login walks through user data, terms and
        // permissions in that order.
        Server.account("max@vigo.example", profile = false, phone = false, terms = false)
        val screen = auth()
        screen.tap(R.id.vigoInsuranceButton)
        screen.tap(R.id.loginButton)
        screen.login("max@vigo.example", "secret123")
        until { screen.screen() is UserDataFragment }
        screen.fillUserData()
        screen.acceptTerms()
        until { screen.screen() is PermissionsFragment }
        // Nothing is granted here, so Next stays off and skip is the only way on.
        assertFalse(screen.find<View>(R.id.nextButton).isEnabled)
        screen.tap(R.id.skipButton)
        until { screen.isFinishing }
        assertEquals("com.seltalio.vigo.main.presentation.MainActivity", screen.started()?.component?.className)
        assertNotNull(storedToken())
        // The date typed key by key reaches the server as 1 February 1990.
        assertEquals(JustDate(1990, 2, 1), runBlocking { app.getKoin().get<UserRepository>().getCurrentUser().getOrNull()!!.birthDate })
    }

    @Test
    fun forcedPasswordChange() {
        Server.account("paul@vigo.example", phone = false)
        server.requirePasswordChange("paul@vigo.example")
        val screen = auth()
        screen.tap(R.id.vigoInsuranceButton)
        screen.tap(R.id.loginButton)
        screen.login("paul@vigo.example", "secret123")
        until { screen.screen() is ChangePasswordFragment }
        // The hint shows whose password is being changed.
        assertEquals("paul@vigo.example", screen.find<EditText>(R.id.email).hint)
        screen.type(R.id.password, "changed123")
        screen.type(R.id.passwordConfirmation, "changed124")
        screen.tap(R.id.confirmButton)
        until { screen.text(R.id.error).isNotEmpty() }
        assertEquals("The password confirmation does not match.", screen.text(R.id.error))
        screen.type(R.id.passwordConfirmation, "changed123")
        screen.tap(R.id.confirmButton)
        // His phone number is the next thing missing.
        until { screen.screen() is PhoneNumberFragment }
        // The new password is checked against the server directly: a login with it must return a
        // token.
        assertTrue(Server.call("POST", "auth/login", """{"email":"paul@vigo.example","password":"changed123"}""").has("access_token"))
    }

    @Test
    fun forgotPassword() {
        Server.account("rita@vigo.example")
        val screen = auth()
        screen.tap(R.id.vigoInsuranceButton)
        screen.tap(R.id.loginButton)
        screen.tap(R.id.resetPassword)
        assertTrue(screen.screen() is ResetPasswordFragment)
        screen.type(R.id.email, "nobody@vigo.example")
        screen.tap(R.id.sendButton)
        until { screen.text(R.id.error).isNotEmpty() }
        assertEquals("We can't find a user with that email address.", screen.text(R.id.error))
        screen.type(R.id.email, "rita@vigo.example")
        screen.tap(R.id.sendButton)
        until { screen.text(R.id.title) == "Sent" }
        // Once the link is sent, the address can no longer be edited.
        assertFalse(screen.find<View>(R.id.email).isEnabled)
        screen.tap(R.id.closeButton)
        assertTrue(screen.screen() is LoginFragment)
    }

    @Test
    fun registrationThroughToSuccessAndBothOfItsButtons() {
        // Each pass registers a new user through the whole flow, one user for each button on the
        // success screen.
        val next = mapOf(R.id.setupBikeButton to "bikesetup.presentation.BikeSetupActivity", R.id.skipSetupButton to "main.presentation.MainActivity")
        for ((button, activity) in next) {
            val screen = auth()
            screen.tap(R.id.vigoInsuranceButton)
            screen.tap(R.id.registrationButton)
            // The button id in the address keeps the two users apart.
            val email = "new$button@vigo.example"
            screen.type(R.id.email, email)
            screen.type(R.id.password, "secret123")
            screen.type(R.id.passwordConfirmation, "secret124")
            screen.tap(R.id.nextButton)
            until { screen.text(R.id.error).isNotEmpty() }
            assertEquals("The password confirmation does not match.", screen.text(R.id.error))
            screen.type(R.id.passwordConfirmation, "secret123")
            screen.tap(R.id.nextButton)
            until { screen.screen() is UserDataFragment }
            screen.fillUserData()
            screen.acceptTerms()
            until { screen.screen() is PermissionsFragment }
            screen.tap(R.id.skipButton)
            until { screen.screen() is SuccessFragment }
            assertNotNull(storedToken())
            assertTrue(screen.find<View>(R.id.setupBikeButton).isShown)
            screen.tap(button)
            // The class names in next are relative to the com.seltalio.vigo package.
            assertEquals("com.seltalio.vigo.$activity", screen.started()?.component?.className)
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun theForegroundGateOpensAuthenticationOnlyWithoutStoredTokens() {
        // A bare AppCompatActivity stands for any screen of the app coming to the front.
        val screen = appScreen()
        val intent = screen.started()
        assertEquals(AuthenticationActivity::class.java.name, intent?.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the task below, so back cannot return to the screen that
        // was gated.
        assertTrue(intent!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Closing the first screen lets the next one bring the app to the front again.
        closeAll()
        signedIn("gate@vigo.example")
        assertNull(appScreen().started())
    }

    @Test
    fun logoutReturnsToAuthentication() {
        signedIn("out@vigo.example")
        val screen = appScreen()
        // signedIn sent this device once. Logout must remove it from the server.
        assertEquals(1, server.devices("out@vigo.example").size)
        runBlocking { app.getKoin().get<LogoutUseCase>().logout() }
        assertEquals(AuthenticationActivity::class.java.name, screen.started()?.component?.className)
        assertNull(storedToken())
        assertEquals(0, server.devices("out@vigo.example").size)
    }

    @Test
    fun aRefusedTokenRefreshReturnsToTheLandingScreen() {
        signedIn("expired@vigo.example")
        val screen = appScreen()
        server.revokeTokens()
        // With the tokens revoked this request is refused. Only the navigation it causes is
        // checked, not its result.
        runBlocking { app.getKoin().get<UserRepository>().getCurrentUser() }
        idle()
        assertEquals(AuthenticationActivity::class.java.name, screen.started()?.component?.className)
        // A new authentication screen opens at the landing screen, not at a later step.
        assertTrue(auth().screen() is LandingFragment)
    }
}
