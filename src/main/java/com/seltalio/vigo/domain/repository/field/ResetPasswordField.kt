/*
 * Reset-password fields, only email, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class ResetPasswordField {
    EMAIL,
}
