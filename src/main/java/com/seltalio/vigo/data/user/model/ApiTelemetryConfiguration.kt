/*
 * Holds telemetry settings decoded by kotlinx.serialization and converts them into the domain
 * TelemetryConfiguration; callers decode the payload first, then call toTelemetryConfiguration.
 */
package com.seltalio.vigo.data.user.model

import com.seltalio.vigo.domain.model.AccidentConfiguration
import com.seltalio.vigo.domain.model.LocationConfiguration
import com.seltalio.vigo.domain.model.NormalizerConfiguration
import com.seltalio.vigo.domain.model.SensorConfiguration
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import kotlinx.serialization.Serializable

/**
 * No constructor property has a default, so each is required on decode: a payload missing any of
 * these keys fails to deserialize instead of yielding partial settings.
 */
@Serializable
data class ApiTelemetryConfiguration(
    val saveRate: Long,
    val tickRate: Long,
    val gyroRate: Int,
    val accelRate: Int,
    val location: ApiLocationConfiguration,
    val accident: ApiAccidentConfiguration,
    val normalizer: ApiNormalizerConfiguration
) {
    /**
     * Flattens the wire shape into the domain model: saveRate becomes networkRate, tickRate
     * becomes pointRate, and gyroRate and accelRate move under sensor.
     */
    fun toTelemetryConfiguration(): TelemetryConfiguration {
        // Values are copied one to one with no unit conversion, range check or defaulting, so a
        // zero or negative rate in the payload reaches the domain model unchanged.
        return TelemetryConfiguration(
            networkRate = this.saveRate,
            pointRate = this.tickRate,
            sensor = SensorConfiguration(
                gyroRate = this.gyroRate,
                accelRate = this.accelRate
            ),
            location = LocationConfiguration(
                timeRate = this.location.timeRate,
                distanceRate = this.location.distanceRate
            ),
            accident = AccidentConfiguration(
                enabled = this.accident.enabled,
                threshold = this.accident.threshold,
                linearAccelerationAverage = this.accident.linearAccelerationAverage
            ),
            normalizer = NormalizerConfiguration(
                enabled = this.normalizer.enabled
            )
        )
    }
}
