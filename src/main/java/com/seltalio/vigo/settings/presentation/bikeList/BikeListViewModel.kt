/*
 * Holds the bike list as LiveData for the list screen and loads or deletes bikes through
 * GetBikeListUseCase in coroutines launched by the base view model.
 */
package com.seltalio.vigo.settings.presentation.bikeList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch

class BikeListViewModel(
    private val getBikeListUseCase: GetBikeListUseCase
) : CoroutineViewModel() {
    private val mutableBikeListData = MutableLiveData<List<Bike>?>()

    val bikeListData: LiveData<List<Bike>?>
        get() = mutableBikeListData


    init {
        refreshBikeList()
    }


    /**
     * Each call starts a new fetch and posts its result, which may be null, replacing the previous
     * value.
     */
    fun refreshBikeList() {
        launch {
            mutableBikeListData.value = getBikeListUseCase.getBikeList()
        }
    }

    /**
     * A failed delete leaves the posted list unchanged.
     */
    fun deleteBike(boxId: Id) {
        launch {
            val result = getBikeListUseCase.deleteMotorcycle(boxId)
            if (result is Result.Success) {
                // On success the list is fetched again and posted, so observers see the bike gone.
                mutableBikeListData.value = getBikeListUseCase.getBikeList()
            }
        }
    }
}
