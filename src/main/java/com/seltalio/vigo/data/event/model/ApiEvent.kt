/*
 * Decodes one event from JSON with kotlinx.serialization, mapping snake_case keys to properties;
 * the timestamps stay raw strings.
 */
package com.seltalio.vigo.data.event.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiEvent(
    val id: String,
    @SerialName("bike_id") val bikeId: String,
    val type: Int,
    @SerialName("timer_ends_at") val timerEndsAt: String,
    @SerialName("confirmed_at") val confirmedAt: String?,
    @SerialName("dismissed_at") val dismissedAt: String?,
    @SerialName("created_at") val createdAt: String
) {
    /**
     * Known codes for type; decoding also accepts any other integer.
     */
    companion object {
        const val TYPE_THEFT = 1
        const val TYPE_ACCIDENT = 2
    }
}
