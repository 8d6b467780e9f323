/*
 * Pairs one bike with its current event, or null.
 */
package com.seltalio.vigo.home.model

import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.Event

data class HomeBikeData(
    val bike: Bike,
    val currentEvent: Event?
)
