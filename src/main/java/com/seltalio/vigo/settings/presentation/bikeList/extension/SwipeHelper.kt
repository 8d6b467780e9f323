package com.seltalio.vigo.settings.presentation.bikeList.extension

/**
 * The bike list swipes its rows open with the same helper as the rides list.
 */
typealias SwipeHelper = com.seltalio.vigo.rides.presentation.extensions.SwipeHelper
