package com.seltalio.vigo.common.system.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Calls onChange each time Bluetooth is turned on or off while registered.
 */
class BluetoothStateChangeReceiver(private val onChange: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The intent is not read, so onChange must query the current state itself.
        onChange()
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun unregister(context: Context) {
        // This throws if the receiver is not registered, so each call must follow a register.
        context.unregisterReceiver(this)
    }
}
