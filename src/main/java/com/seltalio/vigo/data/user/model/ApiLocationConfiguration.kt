/*
 * Serializable pair holding a time rate and a distance rate.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiLocationConfiguration(
    val timeRate: Long,
    val distanceRate: Float
)
