/*
 * Serializable request body that carries a single time value, which defaults to zero.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class AccidentRequest(
    val time: Long = 0L,
)
