/*
 * Exposes the remote service's event endpoints as suspend repository calls that return Result.
 * Each method converts the domain Id with toApiId, awaits the service call, then passes the
 * response and resourceProvider to toRepositoryResult with a lambda that maps a successful body.
 * Confirm and dismiss discard the body, while details builds an EventDetails.
 */
package com.seltalio.vigo.data.event

import com.seltalio.vigo.data.api.VigoService
import com.seltalio.vigo.data.api.extension.await
import com.seltalio.vigo.data.api.toRepositoryResult
import com.seltalio.vigo.data.box.model.toBox
import com.seltalio.vigo.data.common.model.toApiId
import com.seltalio.vigo.data.event.model.ConfirmEventRequest
import com.seltalio.vigo.data.event.model.DismissEventRequest
import com.seltalio.vigo.domain.model.EventDetails
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.input.ConfirmEventType
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.resources.ResourceProvider
import com.seltalio.vigo.domain.result.Result

internal class EventRepositoryImpl(
    private val vigoService: VigoService,
    private val resourceProvider: ResourceProvider
) : EventRepository {

    override suspend fun confirmEvent(
        eventId: Id,
        type: ConfirmEventType
    ): Result<Unit, RepositoryError<*>> =
        when (type) {
            // The when is an expression with no else, so adding a ConfirmEventType value means
            // adding a branch here; its call is what gets awaited.
            ConfirmEventType.USER -> vigoService.confirmEvent(eventId.toApiId(),
                ConfirmEventRequest(1))
        }.await().toRepositoryResult(resourceProvider) { }

    override suspend fun dismissEvent(
        eventId: Id,
        type: DismissEventType
    ): Result<Unit, RepositoryError<*>> {
        // Maps each dismiss type to the integer code sent in DismissEventRequest.
        val kind = when (type) {
            DismissEventType.USER -> 1
            DismissEventType.BLE -> 2
        }
        return vigoService.dismissEvent(eventId.toApiId(), DismissEventRequest(kind)).await()
            .toRepositoryResult(resourceProvider) { }
    }

    /**
     * The box is converted with toBox, and locations are passed through unchanged.
     */
    override suspend fun getEventDetails(eventId: Id): Result<EventDetails, RepositoryError<*>> =
        vigoService.getEventDetails(eventId.toApiId()).await().toRepositoryResult(resourceProvider) {
            EventDetails(
                box = it.data.box.toBox(),
                locations = it.data.locations
            )
        }
}
