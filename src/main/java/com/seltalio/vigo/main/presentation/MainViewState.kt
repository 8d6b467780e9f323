/*
 * Screen states for the main view: loading, content, no bike, offline with a Bluetooth flag, or
 * error.
 */
package com.seltalio.vigo.main.presentation

internal sealed class MainViewState {
    object Progress : MainViewState()

    object ShowMainContent : MainViewState()

    object BikeNotSetup : MainViewState()

    data class NetworkUnavailable(
        val bluetoothOperational: Boolean
    ) : MainViewState()

    object GeneralError : MainViewState()
}
