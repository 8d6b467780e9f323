/*
 * Login fields, email and password, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class LoginField {
    EMAIL,
    PASSWORD,
}
