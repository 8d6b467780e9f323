package com.seltalio.vigo.map.domain

import com.seltalio.vigo.map.model.MapData
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Describes the contract for providing map data.
 */
interface MapDataProvider {

    /**
     * Returns a channel delivering map data objects.
     */
    fun getMapData(): ReceiveChannel<MapData>
}
