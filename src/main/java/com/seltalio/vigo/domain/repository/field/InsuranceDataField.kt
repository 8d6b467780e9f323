/*
 * Insurance data fields, voucher and VIN, usable as a RepositoryError field type.
 */
package com.seltalio.vigo.domain.repository.field

enum class InsuranceDataField {
    VOUCHER,
    VIN
}
