package com.seltalio.vigo.leaderBoard.domain

import com.seltalio.vigo.leaderBoard.model.LeaderData
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Each value on a channel is received by one consumer only, so two collectors split the values
 * between them.
 */
interface LeaderDataProvider {

    /**
     * Emits once each time a load begins.
     */
    val startedLoading: ReceiveChannel<Unit>

    /**
     * The user's leaderboards, each time they are loaded.
     */
    val leaderData: ReceiveChannel<LeaderData>
}
