/*
 * Holds a time rate and a distance rate; both are var, so they can change after construction.
 */
package com.seltalio.vigo.domain.model

data class LocationConfiguration(
    var timeRate: Long,
    var distanceRate: Float
)
