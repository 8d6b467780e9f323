/*
 * Serializable model of three required strings; acquiredRewards maps to the serialized key
 * aquired_rewards.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiReferDataResponse(
    val icon: String,
    @SerialName("aquired_rewards") val acquiredRewards: String,
    val text: String
)
