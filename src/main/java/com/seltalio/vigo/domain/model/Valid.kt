/*
 * Wraps the one Boolean answer of validity checks such as VIN, voucher and IMEI.
 */
package com.seltalio.vigo.domain.model

class Valid(
    val valid: Boolean,
) {
}
