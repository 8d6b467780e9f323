/*
 * Flags a collision when the averaged linear acceleration passes the configured threshold on any
 * axis, and reports the point's timestamp to the service. Each point updates an exponential time
 * average, and network and stop do nothing.
 */
package com.seltalio.vigo.telemetry.domain.processors

import com.seltalio.vigo.domain.model.AccidentConfiguration
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.telemetry.domain.ExponentialTimeAverage
import com.seltalio.vigo.telemetry.domain.TelemetryProcessor
import com.seltalio.vigo.telemetry.domain.TelemetryService
import com.seltalio.vigo.telemetry.model.SensorTriple
import com.seltalio.vigo.telemetry.model.TelemetryPoint
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs

// Обнаружение столкновений
class AccidentDetector(
    private val service: TelemetryService,
    private var configuration: AccidentConfiguration
) : TelemetryProcessor {
    /**
     * The average starts from a zero vector, with its weight taken from the configuration given at
     * construction.
     */
    private var linearAccelAverage = ExponentialTimeAverage(
        SensorTriple(0F, 0F, 0F), configuration.linearAccelerationAverage
    )

    override fun network() {
    }

    suspend fun report(point: TelemetryPoint) {
        service.accident(point.timestamp)
    }

    override fun process(point: TelemetryPoint): TelemetryPoint {
        // Поиск превышения порога по любой из осей
        var detected = false
        // Subtracting gravity leaves the device's own acceleration, and the value returned by
        // update is what gets tested. For example, with a threshold of 20, an axis at -25 triggers
        // because abs(-25) > 20.
        linearAccelAverage.update(
            point.sensor.accel - point.sensor.grav
        ).forEach { x: Float -> detected = detected || (abs(x) > configuration.threshold) }
        if (detected) {
            // Each point over the threshold launches its own report, so one sustained impact can
            // report several timestamps.
            GlobalScope.launch {
                report(point)
            }
        }
        return point
    }

    override fun stop() {
    }

    override fun updateConfiguration(config: TelemetryConfiguration) {
        // Keeps the same average object and changes only its weight.
        linearAccelAverage.changeWeight(config.accident.linearAccelerationAverage)
        this.configuration = config.accident
    }
}
