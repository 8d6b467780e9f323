/*
 * Deserialized response holding one required text field; a payload without that field fails to
 * decode.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiShareRideResponse(
    val text: String
)
