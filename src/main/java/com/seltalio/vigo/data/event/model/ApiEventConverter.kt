package com.seltalio.vigo.data.event.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Event
import kotlinx.serialization.SerializationException

/**
 * An unknown type or a missing timer or creation date throws, which fails the whole list.
 */
fun ApiEvent.toEvent() = Event(
    id = id.toId(),
    bikeId = bikeId.toId(),
    type = when (type) {
        // Only these two type codes are accepted. Any other code throws, so every list that
        // contains it fails.
        ApiEvent.TYPE_ACCIDENT -> Event.Type.ACCIDENT
        ApiEvent.TYPE_THEFT -> Event.Type.THEFT
        else -> throw SerializationException("Unknown event type: $type")
    },
    timerEndsAt = timerEndsAt.toDate()!!,
    confirmedAt = confirmedAt.toDate(),
    dismissedAt = dismissedAt.toDate(),
    createdAt = createdAt.toDate()!!
)
