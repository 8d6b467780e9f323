/*
 * Declares suspend operations that load an event's details and that confirm or dismiss an event
 * with a type value. All three return a Result with an untyped RepositoryError on failure.
 */
package com.seltalio.vigo.domain.repository

import com.seltalio.vigo.domain.model.EventDetails
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.ConfirmEventType
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.Result

interface EventRepository {
    suspend fun getEventDetails(eventId: Id): Result<EventDetails,RepositoryError<*>>
    suspend fun confirmEvent(eventId: Id, type: ConfirmEventType): Result<Unit,RepositoryError<*>>
    suspend fun dismissEvent(eventId: Id, type: DismissEventType): Result<Unit,RepositoryError<*>>
}
