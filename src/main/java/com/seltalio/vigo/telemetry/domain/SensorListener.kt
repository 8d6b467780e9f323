/*
 * Collects the latest accelerometer, gravity and gyroscope readings and hands them out together as
 * a SensorPoint. Each sensor the device has is registered at its configured rate. A missing
 * accelerometer or gyroscope stays at zero. A missing gravity sensor starts at zero and then
 * follows a smoothed average of the accelerometer. getSensorPoint returns null until every reading
 * is set, and updateConfiguration re-registers only the sensors whose rate changed.
 */
package com.seltalio.vigo.telemetry.domain

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.seltalio.vigo.domain.model.SensorConfiguration
import com.seltalio.vigo.telemetry.model.SensorPoint
import com.seltalio.vigo.telemetry.model.SensorTriple

class SensorListener(private var configuration: SensorConfiguration, private val sensorManager: SensorManager) : SensorEventListener {

    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
    private val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)

    /**
     * Starts at zero with weight 0.1, so substitute gravity closes about 65% of the gap to the
     * accelerometer mean after 10 s (1 − 0.9¹⁰ ≈ 0.65).
     */
    private val gravityEstimate = ExponentialTimeAverage(SensorTriple(0f, 0f, 0f), 0.1f)

    private var accel: SensorTriple? = null
    private var grav: SensorTriple? = null
    private var gyro: SensorTriple? = null

    fun getSensorPoint() : SensorPoint? {
        if (gyro != null && accel != null && grav != null)
            // The !! only restate the check above; the fields are mutable, so Kotlin won't
            // smart-cast them.
            return SensorPoint(gyro!!, accel!!, grav!!)
        else
            return null
    }

    init {
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer,
                    configuration.accelRate)
        } else {
            accel = SensorTriple(0f,0f,0f)
        }

        if (gravity != null) {
            // Gravity uses the accelerometer rate here and in updateConfiguration.
            sensorManager.registerListener(this, gravity,
                    configuration.accelRate)
        } else {
            grav = SensorTriple(0f,0f,0f)
        }

        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope,
                    configuration.gyroRate)
        } else {
            gyro = SensorTriple(0f,0f,0f)
        }
    }

    fun updateConfiguration(config: SensorConfiguration) {
        if (accelerometer != null && config.accelRate != configuration.accelRate) {
            sensorManager.unregisterListener(this, accelerometer)
            sensorManager.registerListener(this, accelerometer, config.accelRate)
        }
        if (gravity != null && config.accelRate != configuration.accelRate) {
            sensorManager.unregisterListener(this, gravity)
            sensorManager.registerListener(this, gravity, config.accelRate)
        }
        if (gyroscope != null && config.gyroRate != configuration.gyroRate) {
            sensorManager.unregisterListener(this, gyroscope)
            sensorManager.registerListener(this, gyroscope, config.gyroRate)
        }
        // Assigned last so the checks above compare against the old rates.
        configuration = config
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event or sensor matches no branch and is dropped; values[0..2] are the x, y and z
        // axes for all three types.
        when (event?.sensor?.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                val newVal = SensorTriple(event.values[0], event.values[1], event.values[2])
                accel = newVal
                // Without a gravity sensor, estimate gravity by smoothing the accelerometer
                if (gravity == null) {
                    grav = gravityEstimate.update(newVal)
                }
            }
            Sensor.TYPE_GRAVITY -> {
                grav = SensorTriple(event.values[0], event.values[1], event.values[2])
            }
            Sensor.TYPE_GYROSCOPE -> {
                gyro = SensorTriple(event.values[0], event.values[1], event.values[2])
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

}
