/*
 * Forwards confirm and dismiss requests for an event id to the repository, always marking them as
 * user-initiated.
 */
package com.seltalio.vigo.events.presentation.common

import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.ConfirmEventType
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.Result

class EventConfirmationUseCase(private val eventRepository: EventRepository) {

    /**
     * The repository's Result, success or RepositoryError, is returned unchanged.
     */
    suspend fun confirm(eventId: Id): Result<Unit, RepositoryError<*>> =
        eventRepository.confirmEvent(eventId, ConfirmEventType.USER)

    suspend fun dismiss(eventId: Id): Result<Unit, RepositoryError<*>> =
        eventRepository.dismissEvent(eventId, DismissEventType.USER)
}
