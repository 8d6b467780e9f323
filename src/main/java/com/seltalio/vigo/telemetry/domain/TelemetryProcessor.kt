/*
 * Contract for a telemetry stage that takes a point, returns it, and accepts new configuration
 * while running.
 */
package com.seltalio.vigo.telemetry.domain

import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.telemetry.model.TelemetryPoint

interface TelemetryProcessor {
    fun network()
    fun process(point: TelemetryPoint): TelemetryPoint
    fun stop()
    fun updateConfiguration(config: TelemetryConfiguration)
}
