/*
 * Gives the shape of a serializable API error body, and turns its per-field errors into a
 * RepositoryError.ValidationError keyed by the caller's field type.
 */
package com.seltalio.vigo.data.api

import com.seltalio.vigo.domain.repository.error.RepositoryError
import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val message: String,
    val error: String? = null,
    val code: Int? = null,
    val errors: Map<String, List<String>>? = null,
)

/**
 * Drops unknown keys and empty lists, then keeps the first message. For example, {"email":
 * ["taken","bad"]} with email→EMAIL gives {EMAIL: "taken"}. Null errors stay null.
 */
fun <FieldType> ApiError.toValidationError(
    fieldMap: Map<String, FieldType>,
) = RepositoryError.ValidationError(
    message = this.message,
    errors = this.errors
        ?.filter { it.key in fieldMap && it.value.isNotEmpty() }
        ?.mapKeys { fieldMap.getValue(it.key) }
        ?.mapValues { (_, value) -> value.first() },
)
