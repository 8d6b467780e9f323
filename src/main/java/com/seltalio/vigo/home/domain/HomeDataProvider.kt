/*
 * Streams home data through a channel, signals load starts separately, and allows a forced
 * refresh.
 */
package com.seltalio.vigo.home.domain

import com.seltalio.vigo.home.model.HomeData
import kotlinx.coroutines.channels.ReceiveChannel

interface HomeDataProvider {

    fun getHomeData(): ReceiveChannel<HomeData>

    val startedLoading: ReceiveChannel<Unit>

    suspend fun refreshNow()
}
