/*
 * Deserialized payload holding text and the ApiResult entries read from the JSON key "results";
 * both are required.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiScope(
    val text: String,
    @SerialName("results") val resultList: List<ApiResult>
)
