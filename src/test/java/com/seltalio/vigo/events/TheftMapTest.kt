package com.seltalio.vigo.events

import android.view.View
import android.widget.SeekBar
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.repository.input.ConfirmEventType
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.events.presentation.EventActivity
import com.seltalio.vigo.events.presentation.theft.map.TheftMapFragment
import com.seltalio.vigo.maps.drawn
import com.seltalio.vigo.newProcess
import com.seltalio.vigo.until
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

/** E4: the map of a confirmed theft follows the server's event details and a slide says the bike is not stolen. */
@RunWith(RobolectricTestRunner::class)
class TheftMapTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own process, which stop()
     * ends.
     */
    private val server = newProcess()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so Koin is asked on every use rather than once at construction.
     */
    private val users get() = app.getKoin().get<UserRepository>()

    @After
    fun stop() = server.stop()

    private fun confirmedTheft(): Event = runBlocking {
        // The login result is not checked; a failed login shows up as the !! on the next line.
        app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example")
        val userId = users.getCurrentUser().getOrNull()!!.id
        // Raises the theft on the user's first bike; the raw id it returns is matched below.
        val theft = server.raiseTheft(users.getBikes(userId).getOrNull()!!.first().id.id)
        // Confirmed before the screen opens, so EventActivity gets a confirmed theft and should
        // show TheftMapFragment.
        app.getKoin().get<EventRepository>().confirmEvent(com.seltalio.vigo.domain.model.Id(theft), ConfirmEventType.USER)
        users.getEvents(userId).getOrNull()!!.single { it.id.id == theft }
    }

    @Test
    fun theMapPollsTheEventAndASlideDismissesIt() {
        val theft = confirmedTheft()
        val screen = Robolectric.buildActivity(EventActivity::class.java, EventActivity.newIntent(app, theft)).setup().get()
        val view = { id: Int -> (screen.supportFragmentManager.findFragmentById(R.id.content) as TheftMapFragment).requireView().findViewById<View>(id) }
        // With no location sent yet, the error view shows. The GONE check later proves that the
        // poll picked up the locations.
        until { screen.supportFragmentManager.findFragmentById(R.id.content) is TheftMapFragment && view(R.id.errorView).visibility == View.VISIBLE }

        // The box reports where the bike is; the next poll, 3 s on, draws its track.
        runBlocking {
            users.sendLocation(theft.id, 48.21, 16.37, System.currentTimeMillis())
            users.sendLocation(theft.id, 48.22, 16.38, System.currentTimeMillis())
        }
        // Moves the looper clock on 3 s, past the next poll.
        shadowMainLooper().idleFor(Duration.ofSeconds(3))
        until { view(R.id.errorView).visibility == View.GONE }
        val drawn = (screen.supportFragmentManager.findFragmentById(R.id.content)!!.childFragmentManager
            .findFragmentById(R.id.theftMapFragment) as SupportMapFragment).drawn()
        until { drawn.lines.isNotEmpty() }
        // One line through both points, in the order they were sent. The only marker is on the
        // later point.
        assertEquals(listOf(listOf(LatLng(48.21, 16.37), LatLng(48.22, 16.38))), drawn.lines)
        assertEquals(listOf(LatLng(48.22, 16.38)), drawn.markers)

        (view(R.id.confirmSlideButton) as SeekBar).slideToEnd()
        until { server.dismissals.containsKey(theft.id.id) }
        // Exactly one dismissal, so a single slide must not send it twice.
        assertEquals(1, server.dismissals[theft.id.id])
    }
}
