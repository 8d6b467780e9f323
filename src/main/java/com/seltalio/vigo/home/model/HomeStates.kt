/*
 * Bundles the three home screen states that toHomeStates builds together.
 */
package com.seltalio.vigo.home.model

data class HomeStates(
    val bikeState: BikeState,
    val readyState: ReadyState,
    val bluetoothState: BluetoothState
)
