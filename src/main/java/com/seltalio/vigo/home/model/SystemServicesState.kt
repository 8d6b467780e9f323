/*
 * A snapshot of Bluetooth and location availability, read once by getSystemServicesState.
 * toHomeStates uses all three flags for the bluetooth state and passes the scan flag to the ready
 * check.
 */
package com.seltalio.vigo.home.model

import android.content.Context

import com.seltalio.vigo.common.system.bluetooth.BluetoothUtil
import com.seltalio.vigo.common.system.location.LocationUtil

data class SystemServicesState(
    val bluetoothEnabled: Boolean,
    val bluetoothScanOperational: Boolean,
    val locationAccessible: Boolean
)

fun getSystemServicesState(context: Context): SystemServicesState {
    return SystemServicesState(
            BluetoothUtil.isBluetoothEnabled(),
            BluetoothUtil.isBluetoothScanOperational(context),
            LocationUtil.isLocationAccessible(context, logStateChange = true)
    )
}
