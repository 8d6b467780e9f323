/*
 * The home bike list plus an optional current event.
 */
package com.seltalio.vigo.home.model

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Event

data class HomeData(
        val bikeList: List<Bike>,
        val currentEvent: Event?
)
