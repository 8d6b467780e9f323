/*
 * Turns the rides provider's streams into view state. Two coroutines started at construction relay
 * each rides snapshot as ViewData.Success and each loading signal as ViewData.Progress into
 * viewData, so whichever arrives last is what the screen shows. Delete and share requests each go
 * through the use case in their own coroutine, and a successful share publishes its text on
 * shareData.
 */
package com.seltalio.vigo.rides.presentation.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.rides.domain.RidesDataProvider
import com.seltalio.vigo.rides.model.RidesData
import com.seltalio.vigo.rides.presentation.extensions.DeleteRideUseCase

import kotlinx.coroutines.launch

import timber.log.Timber

class RidesViewModel(
    private val ridesDataProvider: RidesDataProvider,
    val onRideSelected: (Ride) -> Unit,
    private val deleteRideUseCase: DeleteRideUseCase
) : CoroutineViewModel() {

    /**
     * Only Progress or Success are ever posted here, although the type also allows a
     * RepositoryError.
     */
    private val mutableViewData = MutableLiveData<ViewData<RidesViewData, RepositoryError<*>>>()
    val viewData: LiveData<ViewData<RidesViewData, RepositoryError<*>>> = mutableViewData

    private val mutableShareData = MutableLiveData<String>()
    val shareData: LiveData<String> = mutableShareData

    init {
        launch {
            for (ridesData in ridesDataProvider.ridesData) {
                Timber.d("Got new rides data $ridesData")
                showRidesData(ridesData)
            }
        }

        launch {
            for (unit in ridesDataProvider.startedLoading) {
                Timber.d("Loading")
                // This replaces any list on screen; the next rides snapshot switches the state
                // back to Success.
                mutableViewData.value = ViewData.Progress()
            }
        }
    }

    /**
     * Of the snapshot, only the bike's total ride stats and the ride list reach the view.
     */
    private fun showRidesData(ridesData: RidesData) {
        val ridesViewData = RidesViewData(
            ridesData.bike.totalRideStats,
            ridesData.rides
        )
        mutableViewData.value = ViewData.Success(ridesViewData)
    }

    fun deleteRide(rideId: Id) {
        launch {
            val deleteRideResult = deleteRideUseCase.deleteRide(rideId)
            deleteRideResult is Result.Success
            //todo handle no success case
        }
    }

    fun onRideShareClick(ride: Ride) {
        launch {
            val shareResult = deleteRideUseCase.shareRide(ride.id)
            // A failed share leaves shareData unchanged, so observers get no new value.
            if (shareResult is Result.Success) {
                mutableShareData.value = shareResult.value.text
            }
        }
    }

}
