package com.seltalio.vigo.data

import android.content.Context
import android.provider.Settings
import com.seltalio.vigo.data.api.createVigoOAuthService
import com.seltalio.vigo.data.api.createVigoService
import com.seltalio.vigo.data.auth.AuthRepositoryImpl
import com.seltalio.vigo.data.auth.TokenLocalDataSource
import com.seltalio.vigo.data.bike.BikeRepositoryImpl
import com.seltalio.vigo.data.box.BoxRepositoryImpl
import com.seltalio.vigo.data.event.EventRepositoryImpl
import com.seltalio.vigo.data.push_notification.PushNotificationRepositoryImpl
import com.seltalio.vigo.data.ride.RideRepositoryImpl
import com.seltalio.vigo.data.user.UserRepositoryImpl
import com.seltalio.vigo.data.wizard.WizardRepositoryImpl
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.BoxStatus
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.isValid
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import com.seltalio.vigo.domain.repository.field.RegisterField
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeBoxPhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikeInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BikePhotoInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.BoxInput
import com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup.SubscriptionInput
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.server.VigoServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** The repositories on the real Retrofit and OkHttp stack, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Each test runs its own server; start() returns the URL the services use.
     */
    private val server = VigoServer()
    private val url = server.start()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The test reads accessToken here to see whether a refresh replaced or cleared it.
     */
    private val tokens = TokenLocalDataSource(context.getSharedPreferences("authentication", Context.MODE_PRIVATE))
    private val resources = object : ResourceProvider {
        override val errorGeneralNetworkError = "network error"
    }
    private val locale = object : AppLocale {
        override val currentAppLanguage = "en"
        override val currentAppLocale: Locale = Locale.ENGLISH
    }
    /**
     * Counts calls of the expired-credentials callback: a refused refresh fires it, a failing one
     * does not.
     */
    private var credentialsExpired = 0
    private val authService = createVigoOAuthService(url, locale, null)
    private val service = createVigoService(url, authService, tokens, { credentialsExpired++ }, locale, null)
    private val auth = AuthRepositoryImpl(authService, service, tokens, resources)
    private val users = UserRepositoryImpl(service, resources, context)

    @After
    fun stop() = server.stop()

    /**
     * Unwraps a Success, or fails the test with the failure's text.
     */
    private fun <V : Any> Result<V, *>.value() = (this as? Result.Success)?.value ?: throw AssertionError("$this")

    private suspend fun currentUserId() = users.getCurrentUser().value().id

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() = runBlocking {
        // Before any account exists, a login fails.
        auth.login("nobody@vigo.example", "secret123").let { assertTrue(it is Result.Failure) }
        auth.register("ann@vigo.example", "secret123", "secret123").value()
        // Logging out and back in shows a login storing its own tokens.
        auth.softLogout()
        auth.login("ann@vigo.example", "secret123").value()
        val issued = tokens.accessToken
        // With the access token expired, the next call has to refresh it first.
        server.expireAccessTokens()
        // A refresh that the server fails for a while fails the call, but keeps the user logged in.
        server.tokenEndpointDown = true
        // While the token endpoint is down the call fails, but the old token stays and no expiry
        // is reported.
        assertTrue(users.getCurrentUser() is Result.Failure)
        assertEquals(issued, tokens.accessToken)
        server.tokenEndpointDown = false

        // Once the endpoint is back, the same call refreshes, retries and succeeds with a new
        // token.
        assertEquals("ann@vigo.example", users.getCurrentUser().value().email)
        assertNotEquals(issued, tokens.accessToken)
        assertEquals(0, credentialsExpired)
    }

    @Test
    fun aRefusedRefreshReportsExpiredCredentials() = runBlocking {
        auth.register("ann@vigo.example", "secret123", "secret123").value()
        // With the tokens revoked, the server refuses the refresh.
        server.revokeTokens()

        assertTrue(users.getCurrentUser() is Result.Failure)
        // A refused refresh fires the callback once and clears the stored access token.
        assertEquals(1, credentialsExpired)
        assertNull(tokens.accessToken)
    }

    @Test
    fun aRegistrationFieldErrorComesBackOnItsField() = runBlocking {
        auth.register("ann@vigo.example", "secret123", "secret123").value()
        // The same email again, with a confirmation that does not match the password.
        val error = auth.register("ann@vigo.example", "secret123", "secret124") as Result.Failure

        // Errors come back keyed by RegisterField, each with the server's message.
        val errors = (error.error as RepositoryError.ValidationError).errors!!
        assertEquals("The email has already been taken.", errors[RegisterField.EMAIL])
        assertEquals("The password confirmation does not match.", errors[RegisterField.PASSWORD_CONFIRMATION])
    }

    @Test
    fun aBikeAndItsBoxAreCheckedRegisteredAndSetUp() = runBlocking {
        auth.register("ann@vigo.example", "secret123", "secret123").value()
        val bikes = BikeRepositoryImpl(service, resources)
        val boxes = BoxRepositoryImpl(service, resources)
        // The voucher is valid before use; by the end of the test the registration has used it up.
        assertTrue(bikes.isValidVoucher("VIGO-PREMIUM").value().valid)
        assertTrue(boxes.isValidImei(490154203237518).value().valid)
        val input = BikeBoxPhotoInput(
            BikeInput("Honda", "CB500F", 2020, 1200, "JH2PC4000LK000001"), BoxInput(490154203237518),
            SubscriptionInput("VIGO-PREMIUM"), BikePhotoInput("cGhvdG8x", "cGhvdG8y"),
        )
        users.registerNewBikeAndBox(currentUserId(), input).value()
        // The same VIN and voucher again: each error comes back on its own field.
        val taken = ((users.registerNewBikeAndBox(currentUserId(), input) as Result.Failure).error as RepositoryError.ValidationError).errors!!
        assertEquals("The vin is invalid or already registered.", taken[RegisterBikeAndBoxField.VIN])
        assertEquals("The voucher is invalid or already used.", taken[RegisterBikeAndBoxField.VOUCHER])

        val bike = users.getBikes(currentUserId()).value().single()
        assertEquals("CB500F", bike.model)
        // Completing the setup turns the box CONNECTED.
        boxes.completeBoxSetup(bike.boxId).value()
        assertEquals(BoxStatus.CONNECTED, boxes.getBoxById(bike.boxId).value().status)
        assertTrue(bikes.isValidVoucher("VIGO-PREMIUM").value().valid.not())
    }

    @Test
    fun theDemoAccountReachesEveryOtherRepository() = runBlocking {
        // The demo account comes with one bike and one ride; single() checks both.
        auth.demoLogin("demo@vigo.example").value()
        val userId = currentUserId()
        val bike = users.getBikes(userId).value().single()
        val ride = users.getRidesByBikeId(bike.id).value().single()
        assertTrue(RideRepositoryImpl(service, resources).getRideLocations(ride.id).value().isValid())

        users.reportAccident(userId, System.currentTimeMillis()).value()
        // single(): the demo account has no other events.
        val accident = users.getEvents(userId).value().single()
        assertEquals(Event.Type.ACCIDENT, accident.type)
        val events = EventRepositoryImpl(service, resources)
        events.dismissEvent(accident.id, DismissEventType.USER).value()
        // Dismissing an event sets its dismissedAt.
        assertTrue(users.getEvents(userId).value().single().dismissedAt != null)
        assertEquals(bike.boxId, events.getEventDetails(accident.id).value().box.id)

        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val wizard = WizardRepositoryImpl(service, resources, context)
        assertEquals("Welcome", wizard.getWizardStep(wizard.getWizardSteps().value().first()).value().title)
        // The acknowledgement is recorded under the push id, here "7", with the value sent.
        PushNotificationRepositoryImpl(service, resources).pushNotificationReceived(Id("7"), true).value()
        assertEquals(true, server.pushAcknowledgements["7"])
    }
}
