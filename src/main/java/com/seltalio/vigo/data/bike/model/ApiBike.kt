/*
 * Describes one bike as decoded from JSON with kotlinx.serialization, mapping snake_case keys onto
 * properties and nesting its box and subscription records.
 */
package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.data.box.model.ApiBox
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so every key must appear in the input; nullable ones such as rating
 * may be null but not absent.
 */
@Serializable
data class ApiBike(
    val id: String,
    @SerialName("box_id") val boxId: String,
    val manufacturer: String,
    val model: String,
    val year: Int,
    val mileage: Int,
    @SerialName("insurance_enabled") val insuranceEnabled: Boolean,
    val rating: Double?,
    val distance: Long?,
    val duration: Long?,
    @SerialName("rest_duration") val restDuration: Long?,
    @SerialName("avg_speed") val avgSpeed: Double?,
    @SerialName("max_acceleration") val maxAcceleration: Double?,
    @SerialName("max_deceleration") val maxDeceleration: Double?,
    val status: Int,
    val box: ApiBox,
    val subscription: ApiSubscription
) {
    /**
     * Codes for the integer status field, numbered 1 to 6; decoding does not reject other values.
     */
    companion object {
        const val STATUS_PARKED = 1
        const val STATUS_DRIVING = 2
        const val STATUS_ACCIDENT = 3
        const val STATUS_THEFT = 4
        const val STATUS_MOVING = 5
        const val STATUS_STOPPED = 6
    }
}
