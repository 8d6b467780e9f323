/*
 * Describes a bike: all five fields are required, with year and mileage as Int.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class BikeInput(
    val manufacturer: String,
    val model: String,
    val year: Int,
    val mileage: Int,
    val vin: String
)
