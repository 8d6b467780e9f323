package com.seltalio.vigo.domain.model

/**
 * Nested lists: sections, then points, then each point's coordinate values.
 */
data class RideLocations(val sections: List<List<List<Double>>>)
