/*
 * Three Bluetooth readiness flags: operational, Bluetooth enabled and location accessible.
 */
package com.seltalio.vigo.home.model

data class BluetoothState(
        val operational: Boolean,
        val bluetoothEnabled: Boolean,
        val locationAccessible: Boolean
)
