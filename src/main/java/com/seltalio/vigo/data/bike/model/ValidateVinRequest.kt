package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.domain.repository.field.InsuranceDataField
import kotlinx.serialization.Serializable

/**
 * Request body carrying the VIN to validate.
 */
@Serializable
data class ValidateVinRequest(
    val vin: String,
) {
    /**
     * Unlike the bike update, vin has no default, so decoding a body without it fails.
     */
    companion object {
        /**
         * Must equal the serialized name of vin to map correctly.
         */
        private const val FIELD_VIN = "vin"

        /**
         * Maps request field names to the corresponding [InsuranceDataField] constant.
         */
        val fieldMap: Map<String, InsuranceDataField> = mapOf(
            FIELD_VIN to InsuranceDataField.VIN,
        )
    }
}
