/*
 * Defines the serializable body for registering a bike together with a box, a subscription voucher
 * and two bike photos, and maps field keys to RegisterBikeAndBoxField entries. Each nested class
 * mirrors one nested JSON object and keeps two keys per field: the bare property name and a dotted
 * "section.property" path. The two companion maps resolve either form to the same enum entry.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.domain.repository.field.RegisterBikeAndBoxField
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterBikeAndBoxRequest(
    val bike: Bike,
    val box: Box,
    val subscription: Subscription,
    val bikeImages: BikeImages
) {
    @Serializable
    data class Bike(
        val manufacturer: String,
        val model: String,
        val year: Int,
        val mileage: Int,
        val vin: String
    ) {
        companion object {
            const val FIELD_MANUFACTURER = "manufacturer"
            const val FIELD_MODEL = "model"
            const val FIELD_YEAR = "year"
            const val FIELD_MILEAGE = "mileage"
            const val FIELD_VIN = "vin"

            /**
             * Each dotted key is the section property name plus the field name, matching the
             * field's path in the serialized body, e.g. "bike.vin".
             */
            const val FIELD_MANUFACTURER_VALIDATION = "bike.manufacturer"
            const val FIELD_MODEL_VALIDATION = "bike.model"
            const val FIELD_YEAR_VALIDATION = "bike.year"
            const val FIELD_MILEAGE_VALIDATION = "bike.mileage"
            const val FIELD_VIN_VALIDATION = "bike.vin"
        }
    }

    @Serializable
    data class Box(
        val imei: Long
    ) {
        /**
         * The IMEI is a Long, so it is written as a JSON number rather than a string.
         */
        companion object {
            const val FIELD_IMEI = "imei"

            const val FIELD_IMEI_VALIDATION = "box.imei"
        }
    }

    @Serializable
    data class Subscription(
        val voucher: String
    ) {
        companion object {
            const val FIELD_VOUCHER = "voucher"

            const val FIELD_VOUCHER_VALIDATION = "subscription.voucher"
        }
    }

    /**
     * The photos serialize under the keys "photo1" and "photo2", not leftPhoto and rightPhoto.
     */
    @Serializable
    data class BikeImages(
        @SerialName(LEFT_PHOTO) val leftPhoto: String,
        @SerialName(RIGHT_PHOTO) val rightPhoto: String
    ) {
        companion object {
            const val LEFT_PHOTO = "photo1"
            const val RIGHT_PHOTO = "photo2"
        }
    }

    companion object {
        /**
         * Keyed by bare names: a lookup of "vin" gives VIN, while "bike.vin" or either photo key
         * gives null.
         */
        val fieldMap = mapOf(
            RegisterBikeAndBoxRequest.Bike.FIELD_MANUFACTURER to RegisterBikeAndBoxField.MANUFACTURER,
            RegisterBikeAndBoxRequest.Bike.FIELD_MODEL to RegisterBikeAndBoxField.MODEL,
            RegisterBikeAndBoxRequest.Bike.FIELD_YEAR to RegisterBikeAndBoxField.YEAR,
            RegisterBikeAndBoxRequest.Bike.FIELD_MILEAGE to RegisterBikeAndBoxField.MILEAGE,
            RegisterBikeAndBoxRequest.Bike.FIELD_VIN to RegisterBikeAndBoxField.VIN,
            RegisterBikeAndBoxRequest.Box.FIELD_IMEI to RegisterBikeAndBoxField.IMEI,
            RegisterBikeAndBoxRequest.Subscription.FIELD_VOUCHER to RegisterBikeAndBoxField.VOUCHER
        )

        /**
         * Keyed by dotted paths: "box.imei" gives IMEI, but the bare "imei" gives null here.
         */
        val fieldMapValidation = mapOf(
            RegisterBikeAndBoxRequest.Bike.FIELD_MANUFACTURER_VALIDATION to RegisterBikeAndBoxField.MANUFACTURER,
            RegisterBikeAndBoxRequest.Bike.FIELD_MODEL_VALIDATION to RegisterBikeAndBoxField.MODEL,
            RegisterBikeAndBoxRequest.Bike.FIELD_YEAR_VALIDATION to RegisterBikeAndBoxField.YEAR,
            RegisterBikeAndBoxRequest.Bike.FIELD_MILEAGE_VALIDATION to RegisterBikeAndBoxField.MILEAGE,
            RegisterBikeAndBoxRequest.Bike.FIELD_VIN_VALIDATION to RegisterBikeAndBoxField.VIN,
            RegisterBikeAndBoxRequest.Box.FIELD_IMEI_VALIDATION to RegisterBikeAndBoxField.IMEI,
            RegisterBikeAndBoxRequest.Subscription.FIELD_VOUCHER_VALIDATION to RegisterBikeAndBoxField.VOUCHER
        )
    }
}
