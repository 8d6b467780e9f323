/*
 * Serializable wrapper around one Boolean validity flag, read and written under the key "valid".
 */
package com.seltalio.vigo.data.common.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiValid(
    val valid: Boolean,
)
