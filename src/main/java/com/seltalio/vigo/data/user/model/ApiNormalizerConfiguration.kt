/*
 * Serializable model carrying one required enabled flag, which has no default.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiNormalizerConfiguration(
    val enabled: Boolean,
)
