/*
 * Keeps a theft event's map data up to date while the screen is visible, publishing bike locations
 * and a theft summary as two LiveData streams. onViewVisible starts a coroutine loop that calls
 * refreshTheftMapData every few seconds, and onViewHidden cancels it. Each fetch runs on
 * Dispatchers.Default and its result is written back on the launching context. Dismissing and
 * closing are reported through the constructor callbacks.
 */
package com.seltalio.vigo.events.presentation.theft.map

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val REFRESH_INTERVAL_SECONDS = 3L

internal class TheftMapViewModel(
    private val event: Event,
    private val theftMapUseCase: TheftMapUseCase,
    private val onTheftDismissed: () -> Unit,
    private val onClose: () -> Unit
) : CoroutineViewModel() {

    private var refreshJob: Job? = null

    private val mutableBikeLocations =
        MutableLiveData<ViewData<List<List<Double>>, String?>>()
    val bikeLocations: LiveData<ViewData<List<List<Double>>, String?>> = mutableBikeLocations

    private val mutableTheftData = MutableLiveData<TheftViewData>()
    val theftData: LiveData<TheftViewData> = mutableTheftData

    fun onViewVisible() {
        startRefreshing()
    }

    fun onViewHidden() {
        stopRefreshing()
    }

    private fun startRefreshing() {
        // Progress is shown only until the first success, so showing the view again after hiding
        // it keeps the last map instead of a spinner.
        if (mutableBikeLocations.value !is ViewData.Success) {
            mutableBikeLocations.value = ViewData.Progress()
        }

        refreshJob = launch {
            val interval = Seconds(REFRESH_INTERVAL_SECONDS)
            var lastUpdate = SystemClock.elapsedRealtime()
            refreshTheftMapData()
            // The wait is measured from the start of the previous refresh, so fetch time counts
            // toward the interval: a 1200 ms fetch leaves 1800 ms of delay, and a fetch longer
            // than 3000 ms makes the next one start at once.
            while (true) {
                val sleepTime = maxOf(
                    (lastUpdate + interval.milliseconds) - SystemClock.elapsedRealtime(), 0
                )
                // delay is a cancellation point, so cancelling refreshJob ends this endless loop
                // here or during the fetch.
                delay(sleepTime)
                lastUpdate = SystemClock.elapsedRealtime()
                refreshTheftMapData()
            }
        }
    }

    private fun stopRefreshing() {
        // Cancel the refreshing job
        refreshJob?.cancel()
        refreshJob = null
    }

    internal suspend fun refreshTheftMapData() {
        when (val result = withContext(Dispatchers.Default) {
            theftMapUseCase.getEventDetails(event.id)
        }) {
            is Result.Success -> {
                if (result.value.locations.isNotEmpty()) {
                    mutableBikeLocations.value = ViewData.Success(result.value.locations)
                } else {
                    // No locations yet - shown as an error without a message
                    mutableBikeLocations.value = ViewData.Error(null)
                }
                val box = result.value.box

                // When the box has no location timestamp, the theft start time is used as the last
                // location update.
                mutableTheftData.value = TheftViewData(
                    theftStartTime = event.createdAt,
                    bikeSpeed = box.speed,
                    lastLocationUpdate = box.locationUpdatedAt ?: event.createdAt
                )
            }
            is Result.Failure -> {
                // A failure replaces the locations only if no successful list is shown yet, so a
                // stale map stays visible rather than an error.
                if (mutableBikeLocations.value !is ViewData.Success) {
                    mutableBikeLocations.value = ViewData.Error(result.error.message)
                }
            }
        }
    }

    fun dismissTheft() {
        // onTheftDismissed runs only after the use case reports success.
        launch {
            when (theftMapUseCase.dismissTheft(event.id)) {
                is Result.Success -> {
                    onTheftDismissed()
                }
                is Result.Failure -> {
                    // Failure is ignored
                }
            }
        }
    }

    val eventBikeId get() = event.bikeId

    fun close() {
        onClose()
    }
}
