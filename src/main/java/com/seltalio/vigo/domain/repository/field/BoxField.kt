/*
 * Box fields, only the IMEI, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class BoxField {
    IMEI,
}
