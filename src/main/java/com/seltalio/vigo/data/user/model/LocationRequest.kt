/*
 * Serializable coordinate payload whose defaults let any field be missing when decoding, falling
 * back to zero.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class LocationRequest(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val time: Long = 0,
)
