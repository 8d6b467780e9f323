package com.seltalio.vigo.data.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 刷新令牌请求体
 */
@Serializable
data class RefreshTokenRequest(
    @SerialName("grant_type") val grantType: String = "refresh_token",
    @SerialName("client_id") val clientId: Int = 2,
    @SerialName("client_secret") val clientSecret: String = "YOUR_CLIENT_SECRET",
    @SerialName("refresh_token") val refreshToken: String,
    val scope: String = "",
)
