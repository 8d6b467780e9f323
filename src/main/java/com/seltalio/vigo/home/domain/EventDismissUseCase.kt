/*
 * Dismisses an event for the user by passing its id to the event repository with the USER dismiss
 * type, and returns the repository's result unchanged.
 */
package com.seltalio.vigo.home.domain

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.Result

class EventDismissUseCase(
        private val eventRepository: EventRepository
) {

    suspend fun dismiss(eventId: Id): Result<Unit, RepositoryError<*>> =
            eventRepository.dismissEvent(eventId, DismissEventType.USER)
}
