/*
 * Starts telemetry through TelemetryController on any broadcast it receives, and ignores a null
 * context.
 */
package com.seltalio.vigo.telemetry.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class StartReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.run { TelemetryController(this).start() }
    }

}
