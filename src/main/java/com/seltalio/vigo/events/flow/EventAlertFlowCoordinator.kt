package com.seltalio.vigo.events.flow

import android.content.Context
import com.seltalio.vigo.common.presentation.navigation.ContextNavigation
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.presentation.EventActivity

/**
 * Builds intents from an application context, so navigateTo is passed true, which presumably
 * starts the screen outside an activity task.
 */
class EventAlertFlowCoordinator(private val appContext: Context) : ContextNavigation {

    // Skips navigation when the event screen is already showing this event
    fun showEvent(event: Event) {
        if (EventActivity.shownForEventId != event.id)
            appContext.navigateTo(EventActivity.newIntent(appContext, event), true)
    }
}
