/*
 * Decodes a leaderboard's icon, title and its JSON "scope" array into scopeList.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiLeaderBoard(
    val icon: String,
    val title: String,
    @SerialName("scope") val scopeList: List<ApiScope>,
)
