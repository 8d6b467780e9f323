package com.seltalio.vigo.data.event.model

import kotlinx.serialization.Serializable

/**
 * Who dismisses the event: 1 is the user, 2 a Bluetooth proximity scan.
 */
@Serializable
data class DismissEventRequest(
    val type: Int,
)
