/*
 * Groups what the home screen shows: three icon-and-label states and an optional message.
 */
package com.seltalio.vigo.home.presentation

data class HomeState(
    val bikeState: StateIconAndLabel,
    val bluetoothState: StateIconAndLabel,
    val readyState: StateIconAndLabel,
    val message: StateMessage?
)
