package com.seltalio.vigo.events.domain

import com.seltalio.vigo.common.applifecycle.AppLifecycle
import com.seltalio.vigo.common.model.extensions.timeLeft
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.domain.result.flatMap

import timber.log.Timber

class CheckActiveEventsUseCase(
    private val appLifecycle: AppLifecycle,
    private val userRepository: UserRepository,
    private val showEvent: (Event) -> Unit
) {

    /**
     * Skips the event fetch entirely while the app is in the background.
     */
    suspend fun checkAndShowActiveEvent() {
        if (!appLifecycle.isStarted) {
            Timber.d("App in background")
            return
        }
        Timber.d("App in foreground, getting events")
        val activeEvent = getActiveEvent()
        Timber.d("Got event: $activeEvent")
        // Checked again because the fetch suspends, and the app may have left the foreground
        // meanwhile.
        if (appLifecycle.isStarted) {
            // Theft events are only shown once they have been confirmed
            if (
                activeEvent != null &&
                activeEvent.timeLeft.seconds > 5L &&
                (activeEvent.type != Event.Type.THEFT || activeEvent.confirmedAt != null)
            )
                // Only shown with more than 5 seconds left, so events about to expire are not
                // shown.
                showEvent(activeEvent)
        } else {
            Timber.d("App went to background while getting events")
        }
    }

    /**
     * Returns the first event that is not dismissed, a theft only once it is confirmed. A failed
     * user or event lookup gives null, the same as having no event.
     */
    private suspend fun getActiveEvent(): Event? {
        val result = userRepository.getCurrentUser().flatMap { user ->
            userRepository.getEvents(user.id)
        }
        return when (result) {
            is Result.Success -> result.value.find {
                it.dismissedAt == null && (it.type != Event.Type.THEFT || it.confirmedAt != null)
            }
            is Result.Failure -> null
        }
    }
}
