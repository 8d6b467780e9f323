package com.seltalio.vigo.domain.repository.error

/**
 * When a repository operation fails, it will propagate the error as a
 * typed instance of [RepositoryError], where [FieldType] is a per use
 * case determined list of fields that can produce errors
 */
sealed class RepositoryError<FieldType>(open val message: String) {

    /**
     * A general error that is not related to fields in the form
     */
    data class GeneralError<FieldType>(
        override val message: String
    ) : RepositoryError<FieldType>(message)

    /**
     * A more specific validation error that provides [errors] for specific
     * [FieldType]s unveiled during the operation
     */
    data class ValidationError<FieldType>(
        override val message: String,
        val errors: Map<FieldType, String>?
    ) : RepositoryError<FieldType>(
        message
    )
}
