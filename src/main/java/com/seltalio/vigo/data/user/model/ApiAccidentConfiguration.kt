/*
 * Serializable accident settings; none of the fields has a default, so decoding needs all three.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiAccidentConfiguration(
    val enabled: Boolean,
    val threshold: Double,
    val linearAccelerationAverage: Float,
)
