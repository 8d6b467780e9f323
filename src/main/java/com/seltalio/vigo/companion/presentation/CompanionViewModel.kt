/*
 * Exposes shared-bike results and a loading flag as read-only LiveData, filled from two streams on
 * the SharedBikeDataProvider. The init block launches one coroutine per stream, so the flag and
 * the list update independently and in no fixed order.
 */
package com.seltalio.vigo.companion.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.companion.domain.SharedBikeDataProvider
import com.seltalio.vigo.companion.model.SharedBikeData
import com.seltalio.vigo.domain.model.SharedBikeResponse
import kotlinx.coroutines.launch
import timber.log.Timber

class CompanionViewModel(
        private val sharedBikeDataProvider: SharedBikeDataProvider
):CoroutineViewModel() {

    private val mutableSharedBikeData = MutableLiveData<List<SharedBikeResponse>>()
    private val mutableLoadingData = MutableLiveData<Boolean>()

    val sharedBikeData: LiveData<List<SharedBikeResponse>>
    get() = mutableSharedBikeData

    val loadingData: LiveData<Boolean>
        get() = mutableLoadingData

    init {
        launch {
            // Each item from startedLoading sets the flag to true, and the item's own value is
            // ignored.
            for (loading in sharedBikeDataProvider.startedLoading) {
                Timber.d("Loading")
                mutableLoadingData.value = true
            }
        }

        launch {
            for (data in sharedBikeDataProvider.sharedBikeData) {
                Timber.d("Got SharedBike data: $data")
                showSharedBikeData(data)
            }
        }
    }

    /**
     * Publishes just the sharedBikeList of each SharedBikeData, replacing the previous list.
     */
    private fun showSharedBikeData(sharedBikeData:SharedBikeData) {
        mutableSharedBikeData.value = sharedBikeData.sharedBikeList

    }
}
