/*
 * Two aliases for the same shape: a list of points, each a list of doubles.
 */
package com.seltalio.vigo.domain.model

typealias RideSection = List<List<Double>>


typealias AreaRideLocations = List<List<Double>>
