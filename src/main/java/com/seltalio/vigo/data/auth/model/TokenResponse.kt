package com.seltalio.vigo.data.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The tokens the auth endpoints issue; other keys of the reply are ignored.
 */
@Serializable
data class TokenResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
)
