/*
 * Holds the bike profile screen's state and runs its two use cases in coroutines. getBikeData
 * fetches a bike into a private LiveData and logs failures. updateBikeProfile wraps the edited
 * values in an UpdateBikeInput and publishes Progress. It then publishes Success or Error through
 * updateBikeProfileViewData, which the fragment observes.
 */
package com.seltalio.vigo.settings.presentation.bikeprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seltalio.vigo.common.domain.bike.GetBikeUseCase
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.error.RepositoryError
import com.seltalio.vigo.domain.repository.field.BikeField
import com.seltalio.vigo.domain.repository.input.UpdateBikeInput
import com.seltalio.vigo.domain.result.Result

import kotlinx.coroutines.launch

import timber.log.Timber

class SettingsBikeProfileViewModel (
    private val getBikeUseCase: GetBikeUseCase,
    private val updateBikeProfileUseCase: UpdateBikeProfileUseCase
): CoroutineViewModel() {

    /**
     * Last bike stored by getBikeData; its id is passed to the next load.
     */
    private val mutableBikeData = MutableLiveData<Bike>()

    private val mutableUpdateBikeProfileViewData =
        MutableLiveData<ViewData<Bike, RepositoryError<BikeField>>>()

    /**
     * Read-only view of the update state, so only this class can set values.
     */
    val updateBikeProfileViewData: LiveData<ViewData<Bike, RepositoryError<BikeField>>>
        get() = mutableUpdateBikeProfileViewData

    fun getBikeData() {
        launch {
            // Until a load has succeeded nothing is stored, so getBikeResult receives null as the
            // id.
            when (val result = getBikeUseCase.getBikeResult(
                mutableBikeData.value?.id
            )) {
                is Result.Success -> {
                    Timber.i("Bike profile data: ${result.value}")
                    mutableBikeData.value = result.value
                }
                is Result.Failure -> {
                    // Failure is only logged; any stored bike is left unchanged.
                    Timber.e("Failed to get bike profile data: ${result.error}")
                }
            }
        }
    }

    fun updateBikeProfile(
        id: Id,
        manufacturer: String,
        model: String,
        year: Int,
        mileage: Int
    ) {
        // Set before the coroutine starts, so observers see Progress before this call's Success or
        // Error.
        mutableUpdateBikeProfileViewData.value = ViewData.Progress()

        launch {
            when (val result = updateBikeProfileUseCase.updateBikeProfile(
                UpdateBikeInput(
                    id,
                    manufacturer,
                    model,
                    year,
                    mileage
                )
            )) {
                is Result.Success -> {
                    mutableUpdateBikeProfileViewData.value = ViewData.Success(result.value)
                }
                is Result.Failure -> {
                    mutableUpdateBikeProfileViewData.value = ViewData.Error(result.error)
                }
            }
        }
    }
}
