/*
 * User profile and credential fields, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class UserField {
    EMAIL,
    PASSWORD,
    PASSWORD_CONFIRMATION,
    FIRST_NAME,
    LAST_NAME,
    PHONE_NUMBER,
    NICK_NAME,
    BIRTH_DATE,
}
