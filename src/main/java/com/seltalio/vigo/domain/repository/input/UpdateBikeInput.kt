/*
 * Identifies a bike by id; every other property is optional and defaults to null.
 */
package com.seltalio.vigo.domain.repository.input

import com.seltalio.vigo.domain.model.Id

data class UpdateBikeInput(
    val id: Id,
    val manufacturer: String? = null,
    val model: String? = null,
    val year: Int? = null,
    val mileage: Int? = null,
    val vin: String? = null,
    val insuranceEnabled: Boolean? = null
)
