/*
 * Holds one raw telemetry sample, the unit factors TelemetryRow applies to it, and one-byte
 * boolean helpers for ByteBuffer.
 */
package com.seltalio.vigo.telemetry.model

import android.location.Location
import java.nio.ByteBuffer

class TelemetryPoint(
    val location: Location,
    val sensor: SensorPoint,
    val timestamp: Long,
    val batteryLevel: Float,
    val driving: Boolean
)

internal const val ms2tog: Float = 0.101936795f
internal const val radToGrad: Float = 57.29578f
internal const val msToKmh = 3.6f

fun ByteBuffer.putBoolean(b: Boolean) {
    val byte : Byte = if (b) 1 else 0
    put(byte)
}

/**
 * Only the byte 1 reads as true; any other value reads as false.
 */
fun ByteBuffer.boolean(): Boolean {
    return get() == 1.toByte()
}
