/*
 * Wraps nested lists of doubles unchanged in a domain RideLocations.
 */
package com.seltalio.vigo.data.ride.model

import com.seltalio.vigo.domain.model.RideLocations

fun List<List<List<Double>>>.toRideLocations() = RideLocations(this)
