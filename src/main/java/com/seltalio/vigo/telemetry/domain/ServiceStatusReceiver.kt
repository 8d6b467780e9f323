/*
 * Asks for a status flag through an ordered broadcast and suspends until this receiver, passed as
 * the final result receiver, gets the answer. Any receiver along the way can put a boolean into
 * the result extras under the TelemetryService class name. Only one continuation is held, so each
 * request must finish before the next one starts.
 */
package com.seltalio.vigo.telemetry.domain

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ServiceStatusReceiver : BroadcastReceiver() {

    private lateinit var continuation: Continuation<Boolean>

    suspend fun requestStatus(context: Context) = suspendCoroutine<Boolean> {
        // Kept before sending: the answer comes on the main thread, and may come before the send
        // returns here.
        continuation = it
        context.sendOrderedBroadcast(Intent(TelemetryService::class.java.name),
                null, this, null,
                Activity.RESULT_OK, null, null)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Passing true makes empty extras when no receiver set any, so the lookup falls back to
        // false.
        val bundle = getResultExtras(true)
        val result = bundle.getBoolean(TelemetryService::class.java.name, false)
        continuation.resume(result)
    }

}
