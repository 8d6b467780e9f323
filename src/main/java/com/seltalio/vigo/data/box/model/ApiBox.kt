/*
 * Holds one box record decoded by kotlinx.serialization, with the snake_case JSON keys mapped onto
 * Kotlin property names; toBox in the converter turns it into the domain Box.
 */
package com.seltalio.vigo.data.box.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiBox(
    val id: String,
    val status: Int,
    @SerialName("device_type") val deviceType: Int,
    @SerialName("battery_level") val batteryLevel: Int?,
    @SerialName("charging") val isCharging: Boolean,
    val speed: Int?,
    val latitude: Double?,
    val longitude: Double?,
    @SerialName("location_updated_at") val locationUpdatedAt: String?,
    @SerialName("last_seen_at") val lastSeenAt: String?,
) {
    /**
     * These are the raw status codes that toBox matches one by one, and any other value becomes
     * BoxStatus.UNKNOWN there.
     */
    companion object {
        const val STATUS_PENDING_SETUP = 1
        const val STATUS_PENDING_CONNECTION = 2
        const val STATUS_CONNECTED = 3
        const val STATUS_DISCONNECTED = 4
    }
}
