package com.seltalio.vigo.common.system.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import com.seltalio.vigo.common.system.location.LocationUtil

object BluetoothUtil {

    /**
     * This is false when the device has no Bluetooth adapter as well as when Bluetooth is off.
     */
    fun isBluetoothEnabled(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun isBluetoothPresent(context: Context): Boolean =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter != null

    /**
     * A Bluetooth LE scan needs Bluetooth on and location accessible.
     */
    fun isBluetoothScanOperational(context: Context): Boolean =
        isBluetoothEnabled() && LocationUtil.isLocationAccessible(context, logStateChange = false)

    fun askUserToEnableBluetooth(activity: Activity) {
        // The system shows its own prompt. The user's answer is not returned here, so the state
        // must be checked again.
        activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }
}
