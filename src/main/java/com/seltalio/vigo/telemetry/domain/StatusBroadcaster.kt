/*
 * Answers status queries for TelemetryService and stops it on request, replying through result
 * extras keyed by the service class name.
 */
package com.seltalio.vigo.telemetry.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

class StatusBroadcaster(private val service: TelemetryService) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // A missing extra defaults to true, so only an explicit false stops the service; every
        // other intent, including null, gets a status reply.
        if (intent != null && !intent.getBooleanExtra(TelemetryService::class.java.name, true)) {
            service.stop()
        } else {
            val result = Bundle()
            result.putBoolean(TelemetryService::class.java.name, true)
            setResultExtras(result)
        }
    }
}
