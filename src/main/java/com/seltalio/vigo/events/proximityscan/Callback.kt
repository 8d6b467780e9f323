/*
 * Turns the outcome of starting an advertisement into a coroutine result: 0 on success, otherwise
 * the platform error code. A continuation resumes only once, so each instance serves a single
 * start.
 */
package com.seltalio.vigo.events.proximityscan

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class Callback(private val continuation: Continuation<Int>) : AdvertiseCallback() {
    override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
        continuation.resume(0)
    }

    override fun onStartFailure(errorCode: Int) {
        continuation.resume(errorCode)
    }
}
