/*
 * Hosts the event flow. On create it reads the event from its intent extra, attaches itself to the
 * injected coordinator and lets the coordinator choose the first screen. While resumed, it
 * publishes the event id in shownForEventId, which EventAlertFlowCoordinator checks so it does not
 * reopen the same event.
 */
package com.seltalio.vigo.events.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.flow.EventFlowCoordinator
import org.koin.android.ext.android.inject

class EventActivity : AppCompatActivity() {

    private val coordinator: EventFlowCoordinator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_event)

        // Must come before start, because start's screen calls go through coordinator.activity and
        // are skipped while it is null.
        coordinator.activity = this
        coordinator.start(event)
    }

    override fun onResume() {
        super.onResume()
        shownForEventId = event.id
    }

    override fun onPause() {
        super.onPause()
        shownForEventId = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference only while it still points to this instance, so another activity
        // that attached later stays attached.
        if (coordinator.activity == this) coordinator.activity = null
    }

    companion object {

        fun newIntent(context: Context, event: Event) =
            Intent(context, EventActivity::class.java).apply { putExtra(EXTRA_EVENT, event) }

        private const val EXTRA_EVENT = "event"

        /**
         * Read from the intent on every access instead of being cached.
         */
        private val EventActivity.event: Event
            get() = intent.getParcelableExtra(EXTRA_EVENT)

        // Id of the event currently shown in a resumed EventActivity, null otherwise
        internal var shownForEventId: Id? = null
    }
}
