package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key keeps the spelling "aquired_rewards"; renaming the property needs no change in the
 * JSON.
 */
@Serializable
data class ApiReferDataResponse(
    val icon: String,
    @SerialName("aquired_rewards") val aquiredRewards: String,
    val text: String
)
