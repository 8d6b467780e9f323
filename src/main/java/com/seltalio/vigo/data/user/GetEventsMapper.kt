/*
 * Converts each API event in a Data-wrapped list into a domain Event, translating ids, the numeric
 * type code and the timestamps.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.event.model.ApiEvent
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Event
import kotlinx.serialization.SerializationException

private object GetEventsMapper: (Data<List<ApiEvent>>) -> List<Event> {
    override fun invoke(it: Data<List<ApiEvent>>): List<Event> {
        return it.data.map {
            // The timerEndsAt and createdAt dates are required, because a null from toDate there
            // throws a NullPointerException, while confirmedAt and dismissedAt may stay null.
            Event(
                id = it.id.toId(),
                bikeId = it.bikeId.toId(),
                type = when (it.type) {
                    // Only codes 2 and 1 are known, so a type of 3 throws a SerializationException
                    // and fails the mapping of the whole list.
                    2 -> Event.Type.ACCIDENT
                    1 -> Event.Type.THEFT
                    else -> throw SerializationException("Unknown event type: ${it.type}")
                },
                timerEndsAt = it.timerEndsAt.toDate()!!,
                confirmedAt = it.confirmedAt.toDate(),
                dismissedAt = it.dismissedAt.toDate(),
                createdAt = it.createdAt.toDate()!!
            )
        }
    }
}
