/*
 * Holds one ride as kotlinx.serialization reads it from JSON, with SerialName mapping the
 * snake_case keys onto the Kotlin properties.
 */
package com.seltalio.vigo.data.bike.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only bikeId, id and startedAt are non-null. The stats and endedAt may be null, but no property
 * has a default value, so each key must still appear unless the Json instance allows missing
 * nulls.
 */
@Serializable
data class ApiRide(
    @SerialName("bike_id") val bikeId: String,
    val id: String,
    val rating: Double?,
    val distance: Long?,
    val duration: Long?,
    @SerialName("rest_duration") val restDuration: Long?,
    @SerialName("avg_speed") val avgSpeed: Double?,
    @SerialName("max_acceleration") val maxAcceleration: Double?,
    @SerialName("max_deceleration") val maxDeceleration: Double?,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String?
)
