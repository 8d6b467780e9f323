package com.seltalio.vigo.main.domain

import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.Event

/**
 * Only theft and accident statuses map to an event type; all others give null.
 */
internal fun BikeStatus.eventTypeOrNull(): Event.Type? = when (this) {
    BikeStatus.THEFT -> Event.Type.THEFT
    BikeStatus.ACCIDENT -> Event.Type.ACCIDENT
    else -> null
}
