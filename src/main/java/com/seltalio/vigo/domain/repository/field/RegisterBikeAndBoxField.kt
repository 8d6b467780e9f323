/*
 * Joins the bike, VIN, IMEI and voucher fields into one field set.
 */
package com.seltalio.vigo.domain.repository.field

enum class RegisterBikeAndBoxField {
    MANUFACTURER,
    MODEL,
    YEAR,
    MILEAGE,
    VIN,
    IMEI,
    VOUCHER
}
