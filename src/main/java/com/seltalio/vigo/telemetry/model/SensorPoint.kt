/*
 * Holds three mutable SensorTriple readings: gyro, accel and grav.
 */
package com.seltalio.vigo.telemetry.model

class SensorPoint(var gyro: SensorTriple, var accel: SensorTriple, var grav: SensorTriple) {
}
