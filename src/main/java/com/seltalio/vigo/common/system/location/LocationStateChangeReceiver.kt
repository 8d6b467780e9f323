package com.seltalio.vigo.common.system.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager

/**
 * Calls onChange each time location is turned on or off while registered.
 */
class LocationStateChangeReceiver(private val onChange: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        onChange()
    }

    fun register(context: Context) {
        // Both actions are registered, so a switch is caught whichever broadcast reports it.
        // onChange may therefore run twice for one switch.
        context.registerReceiver(this, IntentFilter().apply {
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
            addAction(LocationManager.MODE_CHANGED_ACTION)
        })
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
