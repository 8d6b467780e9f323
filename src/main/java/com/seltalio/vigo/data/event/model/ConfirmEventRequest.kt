package com.seltalio.vigo.data.event.model

import kotlinx.serialization.Serializable

/**
 * Who confirms the event: 1 is the user.
 */
@Serializable
data class ConfirmEventRequest(
    val type: Int,
)
