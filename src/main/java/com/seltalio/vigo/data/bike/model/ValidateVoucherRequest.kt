/*
 * Serializable request body carrying a voucher string, plus a map from its serialized field name
 * to the matching InsuranceDataField.
 */
package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import kotlinx.serialization.Serializable

@Serializable
data class ValidateVoucherRequest(
    val voucher: String
) {
    companion object {
        private const val FIELD_VOUCHER = "voucher"

        val fieldMap = mapOf(
            FIELD_VOUCHER to InsuranceDataField.VOUCHER
        )
    }
}
