package com.seltalio.vigo.map.model

import com.seltalio.vigo.domain.model.Bike

/**
 * Represents a set of data to be loaded on the map.
 */
data class MapData(
    val bikeList: List<Bike>
)
