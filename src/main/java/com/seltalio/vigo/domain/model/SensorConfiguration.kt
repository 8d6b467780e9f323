/*
 * Holds gyroscope and accelerometer rates, both mutable, as plain ints.
 */
package com.seltalio.vigo.domain.model

data class SensorConfiguration (var gyroRate: Int, var accelRate: Int)
