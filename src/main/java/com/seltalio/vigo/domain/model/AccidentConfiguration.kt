/*
 * Holds mutable accident-detection settings: an on/off switch, a threshold and an averaged linear
 * acceleration.
 */
package com.seltalio.vigo.domain.model

data class AccidentConfiguration(
    var enabled: Boolean,
    var threshold: Double,
    var linearAccelerationAverage: Float
)
