/*
 * Registration fields, including password confirmation, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class RegisterField {
    EMAIL, PASSWORD, PASSWORD_CONFIRMATION,
}
