/*
 * Describes a tracking box: connection status, device type, battery and charging, speed, and its
 * last known location with timestamps.
 */
package com.seltalio.vigo.domain.model

import java.util.Date

/**
 * The primary constructor and the generated copy() are both public.
 */
data class Box(
    val id: Id,
    val status: BoxStatus,
    val deviceType: DeviceType,
    val batteryLevel: UShort?,
    val isCharging: Boolean,
    val speed: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val locationUpdatedAt: Date?,
    val lastSeenAt: Date?
) {

    /**
     * Returns true for every box, whatever deviceType holds.
     */
    val isTeltonika get() = true

    /**
     * A position without a locationUpdatedAt timestamp counts as no location.
     */
    fun hasLocation(): Boolean {
        return latitude != null && longitude != null && locationUpdatedAt != null
    }
}
