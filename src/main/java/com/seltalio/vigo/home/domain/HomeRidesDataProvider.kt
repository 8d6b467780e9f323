/*
 * Streams ride data through a channel, signals load starts on a separate Unit channel, and allows
 * a forced refresh.
 */
package com.seltalio.vigo.home.domain

import com.seltalio.vigo.home.model.RidesData
import kotlinx.coroutines.channels.ReceiveChannel

interface HomeRidesDataProvider {

    fun getHomeRidesData(): ReceiveChannel<RidesData>

    val startedLoading: ReceiveChannel<Unit>

    suspend fun refreshNow()
}
