/*
 * Holds the detail screen's state for one ride as LiveData: the ride itself, route locations
 * wrapped in ViewData, and share text. Construction publishes the ride and starts loading
 * locations, so observers see Progress first and later Success or Error.
 */
package com.seltalio.vigo.rides.presentation.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.domain.model.isValid
import com.seltalio.vigo.domain.result.Result
import com.seltalio.vigo.rides.domain.GetRideLocationsUseCase
import com.seltalio.vigo.rides.presentation.extensions.DeleteRideUseCase

import kotlinx.coroutines.launch

class RideDetailViewModel(
        private val ride: Ride,
        private val getRideLocationsUseCase: GetRideLocationsUseCase,
        private val deleteRideUseCase: DeleteRideUseCase
) : CoroutineViewModel() {

    private val mutableRideLocations = MutableLiveData<ViewData<RideLocations, String?>>()
    val rideLocations: LiveData<ViewData<RideLocations, String?>> = mutableRideLocations

    private val mutableRide = MutableLiveData<Ride>()
    val rideData: LiveData<Ride> = mutableRide

    private val mutableShareData = MutableLiveData<String>()
    val shareData: LiveData<String> = mutableShareData

    init {
        mutableRide.value = ride
        loadRideLocations()
    }

    private fun loadRideLocations() {
        mutableRideLocations.value = ViewData.Progress()

        launch {
            val result = getRideLocationsUseCase.getRideLocations(ride.id)

            // Valid locations become Success. Locations failing isValid become Error(null), which
            // the screen replaces with its own message. A repository failure carries the error's
            // message.
            val viewData: ViewData<RideLocations, String?> = when (result) {
                is Result.Success -> when {
                    result.value.isValid() -> ViewData.Success(result.value)
                    else -> ViewData.Error(null)
                }
                is Result.Failure -> ViewData.Error(result.error.message)
            }

            mutableRideLocations.value = viewData
        }
    }

    /**
     * Requests share text for the given ride's id from deleteRideUseCase.shareRide and posts it to
     * shareData; a failed result posts nothing, so no chooser opens.
     */
    fun onRideShareClick(ride: Ride) {
        launch {
            val shareResult = deleteRideUseCase.shareRide(ride.id)
            if (shareResult is Result.Success) {
                mutableShareData.value = shareResult.value.text
            }
        }
    }
}
