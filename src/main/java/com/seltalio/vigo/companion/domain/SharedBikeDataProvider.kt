/*
 * Contract for a source that offers shared bike data and loading-start signals as channels.
 */
package com.seltalio.vigo.companion.domain

import com.seltalio.vigo.companion.model.SharedBikeData
import kotlinx.coroutines.channels.ReceiveChannel

interface SharedBikeDataProvider {

    val sharedBikeData: ReceiveChannel<SharedBikeData>
    val startedLoading: ReceiveChannel<Unit>
}
