/*
 * Holds the theft summary shown with the map; bikeSpeed may be null.
 */
package com.seltalio.vigo.events.presentation.theft.map

import java.util.Date

data class TheftViewData(
    val theftStartTime: Date,
    val bikeSpeed: Int?,
    val lastLocationUpdate: Date
)
