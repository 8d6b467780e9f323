/*
 * Starts and stops TelemetryService from outside it: start first checks whether the service is
 * running, and stop sends a broadcast carrying a false extra, which StatusBroadcaster reads as a
 * stop request.
 */
package com.seltalio.vigo.telemetry.domain

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TelemetryController(private val context: Context) {

    private val telemetryServiceIntent = Intent(
        context,
        TelemetryService::class.java
    )


    /**
     * Uses GlobalScope because isRunning suspends, and start returns that Job.
     */
    fun start() = GlobalScope.launch {
        if (!isRunning()) context.startService(telemetryServiceIntent)
    }

    fun stop() {
        // The action and the extra key are both the service class name.
        val intent = Intent(TelemetryService::class.java.name)
        intent.putExtra(TelemetryService::class.java.name, false)
        context.sendBroadcast(intent)
    }

    suspend fun isRunning(): Boolean {
        return ServiceStatusReceiver().requestStatus(context)
    }
}
