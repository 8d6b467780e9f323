/*
 * Holds one contact record decoded from JSON by kotlinx.serialization, mapping snake_case keys to
 * camelCase properties.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every key is required, because no property has a default.
 */
@Serializable
data class ApiContact(
    val id: String,
    @SerialName("user_id") val userId: String,
    @SerialName("first_name") val firstName: String,
    @SerialName("last_name") val lastName: String,
    val relation: String,
    @SerialName("phone_number") val phoneNumber: String,
)
