/*
 * Pairs a bike id with an integer position.
 */
package com.seltalio.vigo.domain.model

data class BikeState(
    val bikeId: Id,
    val position: Int
)
