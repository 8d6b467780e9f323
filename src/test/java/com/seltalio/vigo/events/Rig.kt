package com.seltalio.vigo.events

import android.app.Application
import android.view.MotionEvent
import android.widget.SeekBar
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.newProcess
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.robolectric.RuntimeEnvironment

/** A new process of the app on the stand-in server, with the demo account logged in. */
class Rig {
    /**
     * Declared first: properties initialise in order, so the new process exists before Koin is
     * asked for the repositories below.
     */
    val server = newProcess()
    val app: Application = RuntimeEnvironment.getApplication()
    val users: UserRepository = app.getKoin().get()
    val events: EventRepository = app.getKoin().get()
    /**
     * Read once, at construction. A failed login or user fetch throws through value(), so the test
     * stops here rather than later.
     */
    val userId: Id = runBlocking {
        app.getKoin().get<AuthRepository>().demoLogin("demo@vigo.example").value()
        users.getCurrentUser().value().id
    }

    /**
     * A fresh fetch on each call, so it sees events added since the last call.
     */
    fun events(): List<Event> = runBlocking { users.getEvents(userId).value() }

    /** An accident reported [ago] ms back: the server gives a minute to cancel it. */
    fun accident(ago: Long = 0): Event = runBlocking {
        users.reportAccident(userId, System.currentTimeMillis() - ago).value()
        // Relies on the event just reported being the first one listed.
        events().first()
    }
}

/** Drags the slider's thumb to the end and lets go, as a finger does. */
fun SeekBar.slideToEnd() {
    val y = thumb.bounds.exactCenterY()
    // DOWN at the thumb's centre, then MOVE and UP at x = width, all at the thumb's height, as one
    // gesture.
    listOf(MotionEvent.ACTION_DOWN to thumb.bounds.exactCenterX(), MotionEvent.ACTION_MOVE to width.toFloat(), MotionEvent.ACTION_UP to width.toFloat())
        .forEach { (action, x) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
}

/**
 * Anything but Success throws AssertionError with the result's text, so a failure shows what came
 * back.
 */
fun <V : Any> Result<V, *>.value() = (this as? Result.Success)?.value ?: throw AssertionError("$this")
