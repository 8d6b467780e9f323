package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.domain.repository.field.BikeField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for a partial bike update.
 * All fields are optional and default to null.
 */
@Serializable
data class UpdateBikeRequest(
    val manufacturer: String?    = null,
    val model:        String?    = null,
    val year:         Int?       = null,
    val mileage:      Int?       = null,
    val vin:          String?    = null,
    @SerialName("insurance_enabled")
    val insuranceEnabled: Boolean? = null,
) {
    /**
     * Only four of the six properties are keyed here, so looking up "vin" or "insurance_enabled"
     * in fieldMap returns null.
     */
    companion object {
        private const val FIELD_MANUFACTURER = "manufacturer"
        private const val FIELD_MODEL        = "model"
        private const val FIELD_YEAR         = "year"
        private const val FIELD_MILEAGE      = "mileage"

        /**
         * Maps request field names to the corresponding [BikeField] constant.
         */
        val fieldMap: Map<String, BikeField> = mapOf(
            FIELD_MANUFACTURER to BikeField.MANUFACTURER,
            FIELD_MODEL        to BikeField.MODEL,
            FIELD_YEAR         to BikeField.YEAR,
            FIELD_MILEAGE      to BikeField.MILEAGE,
        )
    }
}
