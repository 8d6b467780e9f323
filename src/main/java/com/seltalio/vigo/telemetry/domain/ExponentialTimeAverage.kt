/*
 * Keeps a time-based exponential moving average of a SensorTriple, where weight is the share of
 * the gap to the newest sample closed per second.
 */
package com.seltalio.vigo.telemetry.domain

import com.seltalio.vigo.telemetry.model.SensorTriple

import java.util.Date

class ExponentialTimeAverage(initialValue: SensorTriple, private var weight: Float) {

    private var estimate = initialValue.copy()

    private var lastUpdate = Date().time

    fun value() : SensorTriple {
        return estimate.copy()
    }

    fun changeWeight(weight: Float) {
        this.weight = weight
    }

    fun update(newValue: SensorTriple) : SensorTriple {
        val now = Date().time
        // Elapsed time in seconds
        var dt = (now - lastUpdate) * 0.001
        lastUpdate = now
        if (dt < 0) dt = 0.0
        if (dt > 0.0) {
            // With weight 0.1, alpha is 0.1 after 1 s and 1 − 0.9² = 0.19 after 2 s, so the
            // smoothing doesn't depend on the sample rate.
            val alpha = (1.0 - Math.pow(1.0 - weight, dt)).toFloat()
            estimate = estimate * (1 - alpha) + (newValue * alpha)
        }
        return estimate.copy()
    }

}
