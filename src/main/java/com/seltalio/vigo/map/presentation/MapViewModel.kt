/*
 * Keeps the Map scene's bike list and footer bike in LiveData, fed by a coroutine that handles
 * every MapData value the provider yields. When an incoming list has several bikes, it is
 * reordered to match positions saved in preferences under BIKE_LIST_KEY before being published.
 * The view then passes indices into that published list, either to pick the footer bike or to
 * build a Location for the navigateTo callback.
 */
package com.seltalio.vigo.map.presentation

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.map.domain.MapDataProvider
import com.seltalio.vigo.map.model.MapData
import kotlinx.coroutines.launch
import java.util.Collections

//ViewModel that serves the bike list and the footer bike to the Map scene

const val BIKE_LIST_KEY = "bike_list"

class MapViewModel(
    private val appContext: Context,
    private val navigateTo: (location: Location) -> Unit,
    private val mapDataProvider: MapDataProvider
) : CoroutineViewModel() {

    /**
     * Starts as null, so observers and both index-based methods treat the list as absent until the
     * first non-empty MapData arrives.
     */
    private val mutableBikeList = MutableLiveData<List<Bike>?>().apply { value = null }
    val bikeList: LiveData<List<Bike>?> = mutableBikeList

    private val currentFooterBike: MutableLiveData<Bike?> = MutableLiveData()
    val footerBike: LiveData<Bike?> = currentFooterBike

    init {
        /**
         * Check and showMapData when mapDataProvider updates.
         */
        launch {
            // Values are handled in order, and the loop keeps running as long as the provider
            // keeps yielding data.
            for (value in mapDataProvider.getMapData()) {
                showMapData(value)
            }
        }
    }

    /**
     * You must give a currentBike as parameter that correspond of a
     * value of the bikeList, otherwise the navigation doesn't work
     */
    fun navigateToBike(currentBike: Int) {
        if (bikeList.value != null) {
            val value: List<Bike> = bikeList.value!!
            if (value[currentBike].box != null) {
                value[currentBike].box?.let {
                    // Navigation happens only when both coordinates are present; otherwise the
                    // call does nothing.
                    if (it.latitude != null && it.longitude != null)
                        navigateTo(
                            Location("Vigo").apply {
                                latitude = it.latitude
                                longitude = it.longitude
                            }
                        )
                }
            }
        }
    }

    private fun showMapData(data: MapData) {
        val incomeBikelist = data.bikeList
        // Null or empty lists are ignored, so the previously published list stays in place.
        if (!incomeBikelist.isNullOrEmpty()) {
            if (incomeBikelist.size > 1) {
                if (PrefManager.getBikeArrayList(
                        appContext,
                        BIKE_LIST_KEY
                    ) != null
                ) { //Reordena las motos según las posiciones guardadas

                    val bikeStateList =
                        PrefManager.getBikeArrayList(appContext, BIKE_LIST_KEY)!!

                    for (state in bikeStateList.indices) {
                        val id = bikeStateList[state].bikeId
                        for (bike in incomeBikelist.indices) {
                            if (id == incomeBikelist[bike].id) {
                                // Swaps happen only when the incoming list has at least as many
                                // bikes as there are saved states. For example, incoming [A, B, C]
                                // with B saved at position 0 swaps indices 1 and 0, giving [B, A,
                                // C].
                                if (incomeBikelist.size >= bikeStateList.size) {
                                    Collections.swap(
                                        incomeBikelist,
                                        bike,
                                        bikeStateList[state].position
                                    )
                                }
                            }

                        }
                    }
                }
                mutableBikeList.value = incomeBikelist

            } else {
                // A single bike needs no reordering and is published directly.
                mutableBikeList.value = data.bikeList
            }

        }
    }

    fun updateMapFooter(currentBike: Int) {
        // Does nothing until a list has been published, and currentBike must be an index into that
        // list.
        bikeList.value?.let { bikeList ->
            currentFooterBike.value = bikeList[currentBike]
        }
    }
}
