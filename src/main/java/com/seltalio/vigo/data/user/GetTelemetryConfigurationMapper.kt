/*
 * Takes the telemetry configuration out of its Data wrapper and converts it into the domain
 * TelemetryConfiguration with toTelemetryConfiguration.
 */
package com.seltalio.vigo.data.user

import com.seltalio.vigo.data.api.Data
import com.seltalio.vigo.data.user.model.ApiTelemetryConfiguration
import com.seltalio.vigo.domain.model.TelemetryConfiguration

private object GetTelemetryConfigurationMapper: (Data<ApiTelemetryConfiguration>) -> TelemetryConfiguration {
    override fun invoke(it: Data<ApiTelemetryConfiguration>): TelemetryConfiguration {
        return it.data.toTelemetryConfiguration()
    }
}
