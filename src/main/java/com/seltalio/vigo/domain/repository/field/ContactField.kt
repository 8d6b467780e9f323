/*
 * Contact fields matching ContactInput's four properties, usable as RepositoryError field types.
 */
package com.seltalio.vigo.domain.repository.field

enum class ContactField {
    FIRST_NAME, LAST_NAME, RELATION, PHONE_NUMBER,
}
