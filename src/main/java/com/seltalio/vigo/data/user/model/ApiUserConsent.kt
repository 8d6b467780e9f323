/*
 * Serializable pair of a consent type name and its boolean value.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiUserConsent(
    val type: String,
    val value: Boolean
)
