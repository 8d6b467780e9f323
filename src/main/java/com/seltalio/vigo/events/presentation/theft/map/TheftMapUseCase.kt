/*
 * Passes event calls straight to EventRepository, and failures come back inside the Result instead
 * of being thrown. dismissTheft always marks the dismissal as done by the user
 * (DismissEventType.USER).
 */
package com.seltalio.vigo.events.presentation.theft.map

import com.seltalio.vigo.domain.model.EventDetails
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.Result

internal class TheftMapUseCase(private val eventRepository: EventRepository) {

    suspend fun getEventDetails(eventId: Id): Result<EventDetails, RepositoryError<*>> {
        return eventRepository.getEventDetails(eventId)
    }

    suspend fun dismissTheft(eventId: Id): Result<Unit, RepositoryError<*>> {
        return eventRepository.dismissEvent(eventId, DismissEventType.USER)
    }
}
