package com.seltalio.vigo.data.api

import kotlinx.serialization.Serializable

/**
 * Error body from the API; only message is required, the rest default to null when absent.
 */
@Serializable
data class ApiError(
    val message: String,
    val error: String? = null,
    val code: Int? = null,
    val errors: Map<String, List<String>>? = null,
)
