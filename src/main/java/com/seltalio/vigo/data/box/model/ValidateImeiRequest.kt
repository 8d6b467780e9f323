/*
 * Serializable request body holding one IMEI, typed as a Long.
 */
package com.seltalio.vigo.data.box.model

import com.seltalio.vigo.domain.repository.field.BoxField
import kotlinx.serialization.Serializable

@Serializable
data class ValidateImeiRequest(
    val imei: Long,
) {
    companion object {
        private const val FIELD_IMEI = "imei"

        /**
         * The key "imei" matches the serialized name of the imei property and maps to
         * BoxField.IMEI.
         */
        val fieldMap = mapOf(
            FIELD_IMEI to BoxField.IMEI,
        )
    }
}
