package com.seltalio.vigo.events

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.seltalio.vigo.awaiting
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.repository.input.ConfirmEventType
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.events.domain.CheckActiveEventsUseCase
import com.seltalio.vigo.events.presentation.EventActivity
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentConfirmFragment
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentOkView
import com.seltalio.vigo.events.presentation.accident.confirm.AmbulanceView
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.theft.confirm.TheftConfirmationFragment
import com.seltalio.vigo.events.presentation.theft.map.TheftMapFragment
import com.seltalio.vigo.until
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    /**
     * Holds the app, the server and the user the tests run against; the server is stopped after
     * each test.
     */
    private val rig = Rig()

    @After
    fun stop() = rig.server.stop()

    private fun open(event: Event): ActivityController<EventActivity> =
        Robolectric.buildActivity(EventActivity::class.java, EventActivity.newIntent(rig.app, event)).setup()

    private fun AppCompatActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)

    @Test
    fun anAccidentCountsDownASlideDismissesItAndTimeRunningOutCallsForHelp() {
        val accident = rig.accident()
        val screen = open(accident).get()
        // Idling lets the activity put up its first screen.
        shadowMainLooper().idle()
        assertTrue(screen.screen() is AccidentConfirmFragment)
        // Right after a fresh accident opens, the countdown shows a number from 1 to 59.
        assertTrue(screen.screen()!!.requireView().findViewById<TextView>(R.id.tvCount).text.toString().toInt() in 1..59)
        screen.screen()!!.requireView().findViewById<SeekBar>(R.id.confirmSlideButton).slideToEnd()
        until { screen.screen() is AccidentOkView }
        // The slide dismisses the accident on the server exactly once.
        assertEquals(1, rig.server.dismissals[accident.id.id])

        // An accident 57 s old has 3 s left; idling 3 s runs it out and brings up the ambulance
        // view.
        val late = open(rig.accident(ago = 57_000))
        shadowMainLooper().idleFor(Duration.ofSeconds(3))
        val ambulance = late.get().screen() as AmbulanceView
        // Leaving the ambulance view stops its ticks.
        val ticks = ViewModelProvider(ambulance)[EventConfirmationViewModel::class.java]
        late.destroy()
        assertFalse(ticks.timeOutHandler.hasCallbacks(ticks.timeOutRunnable))
    }

    private fun theft() = runBlocking {
        // raiseTheft returns the id as a string; the event itself is looked up among the user's
        // events.
        val theft = rig.server.raiseTheft(rig.users.getBikes(rig.userId).value().single().id.id)
        rig.events().single { it.id.id == theft }
    }

    @Test
    fun holdingTheButtonThreeSecondsConfirmsATheftAndOpensItsMap() {
        val theft = theft()
        // Robolectric runs the countdown's meter animation to its end at once, and the clock with
        // it: with animations off, as a phone can have them, only the timer keeps time.
        ValueAnimator.setDurationScale(0f)
        val screen = open(theft).get()
        shadowMainLooper().idle()
        assertTrue(screen.screen() is TheftConfirmationFragment)
        val button = screen.screen()!!.requireView().findViewById<View>(R.id.confirmButton)
        // A press that a scrolling parent takes over confirms nothing.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL).forEach { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        // 3.1 s after a cancelled press, longer than a hold needs, nothing may have been
        // confirmed.
        shadowMainLooper().idleFor(Duration.ofMillis(3100))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowMainLooper().idleFor(Duration.ofMillis(2900))
        // 2.9 s into the new hold, the theft is not yet confirmed.
        assertNull(rig.events().single { it.id == theft.id }.confirmedAt)
        // Another 200 ms takes the hold past 3 s.
        shadowMainLooper().idleFor(Duration.ofMillis(200))
        until { screen.screen() is TheftMapFragment }
        assertNotNull(rig.events().single { it.id == theft.id }.confirmedAt)
    }

    @Test
    fun theActiveEventCheckInTheForegroundOpensAnAccidentUnlessItIsAboutToRunOutAndAConfirmedTheft() {
        // An activity is started first, so the check runs with the app in the foreground.
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val check = rig.app.getKoin().get<CheckActiveEventsUseCase>()
        val late = rig.accident(ago = 57_000)
        // The 57 s old accident is about to run out, so nothing is opened.
        awaiting { check.checkAndShowActiveEvent() }
        assertNull(shadowOf(rig.app).nextStartedActivity)

        // Dismissed, so it no longer counts as an active event at the next check.
        runBlocking { rig.events.dismissEvent(late.id, DismissEventType.USER) }
        val accident = rig.accident()
        awaiting { check.checkAndShowActiveEvent() }
        // A fresh accident opens its screen, with the event passed in the "event" extra.
        assertEquals(accident.id, shadowOf(rig.app).nextStartedActivity.getParcelableExtra<Event>("event")!!.id)

        runBlocking { rig.events.dismissEvent(accident.id, DismissEventType.USER) }
        val theft = theft()
        // The theft is confirmed before the check; only then does the check open it.
        runBlocking { rig.events.confirmEvent(theft.id, ConfirmEventType.USER) }
        awaiting { check.checkAndShowActiveEvent() }
        assertEquals(theft.id, shadowOf(rig.app).nextStartedActivity.getParcelableExtra<Event>("event")!!.id)
    }
}
