/*
 * Groups the network and point rates with sensor, location, accident and normalizer settings.
 * Every property is a var, so holders can change them in place.
 */
package com.seltalio.vigo.domain.model

data class TelemetryConfiguration (var networkRate: Long,
                                   var pointRate: Long,
                                   var sensor: SensorConfiguration,
                                   var location: LocationConfiguration,
                                   var accident: AccidentConfiguration,
                                   var normalizer: NormalizerConfiguration )
