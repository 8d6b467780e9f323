/*
 * Serializable request body carrying one beacon string.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class BeaconRequest(
    val beacon: String
)
