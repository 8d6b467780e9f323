/*
 * Bike fields, usable as the field type of RepositoryError.
 */
package com.seltalio.vigo.domain.repository.field

enum class BikeField {
    MANUFACTURER,
    MODEL,
    YEAR,
    MILEAGE,
}
