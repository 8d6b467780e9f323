package com.seltalio.vigo.events

import android.view.MotionEvent
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.presentation.EventActivity
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentConfirmFragment
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentOkView
import com.seltalio.vigo.events.presentation.accident.confirm.AmbulanceView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.shadowMainLooper

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    private val rig = Rig(eventsModule)

    @After
    fun stop() = rig.server.stop()

    private fun open(event: Event): AppCompatActivity =
        Robolectric.buildActivity(EventActivity::class.java, EventActivity.newIntent(rig.app, event)).setup().get()

    private fun AppCompatActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)

    /** Drags the slider's thumb to the end and lets go, as a finger does. */
    private fun AppCompatActivity.slide(id: Int) {
        val slider = screen()!!.requireView().findViewById<SeekBar>(id)
        val thumb = slider.thumb.bounds
        listOf(MotionEvent.ACTION_DOWN to thumb.exactCenterX(), MotionEvent.ACTION_MOVE to slider.width.toFloat(), MotionEvent.ACTION_UP to slider.width.toFloat())
            .forEach { (action, x) -> slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, thumb.exactCenterY(), 0)) }
    }

    @Test
    fun anAccidentCountsDownASlideDismissesItAndTimeRunningOutCallsForHelp() {
        val accident = rig.accident()
        val screen = open(accident)
        shadowMainLooper().idle()
        assertTrue(screen.screen() is AccidentConfirmFragment)
        assertTrue(screen.screen()!!.requireView().findViewById<TextView>(R.id.tvCount).text.toString().toInt() in 1..59)
        screen.slide(R.id.confirmSlideButton)
        until { screen.screen() is AccidentOkView }
        assertEquals(1, rig.server.dismissals[accident.id.id])

        val late = open(rig.accident(ago = 57_000))
        shadowMainLooper().idleFor(Duration.ofSeconds(3))
        assertTrue(late.screen() is AmbulanceView)
    }
}
