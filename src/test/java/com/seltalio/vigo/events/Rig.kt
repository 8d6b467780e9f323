package com.seltalio.vigo.events

import android.app.Application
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
    val server = newProcess()
    val app: Application = RuntimeEnvironment.getApplication()
    val users: UserRepository = app.getKoin().get()
    val events: EventRepository = app.getKoin().get()
    val userId: Id = runBlocking {
        app.getKoin().get<AuthRepository>().demoLogin("demo@vigo.example").value()
        users.getCurrentUser().value().id
    }

    fun events(): List<Event> = runBlocking { users.getEvents(userId).value() }

    /** An accident reported [ago] ms back: the server gives a minute to cancel it. */
    fun accident(ago: Long = 0): Event = runBlocking {
        users.reportAccident(userId, System.currentTimeMillis() - ago).value()
        events().first()
    }
}

fun <V : Any> Result<V, *>.value() = (this as? Result.Success)?.value ?: throw AssertionError("$this")
