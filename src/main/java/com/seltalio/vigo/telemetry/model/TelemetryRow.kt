/*
 * Flattens a TelemetryPoint into a Room row with scaled, rounded units and serializes rows into
 * fixed-size records. The secondary constructor does every unit conversion. toBinary(buffer)
 * writes the fields in declaration order, which defines the record layout, and the companion packs
 * a list of rows back to back into one array.
 */
package com.seltalio.vigo.telemetry.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt

/**
 * A row of the "telemetry" table; its generated id orders the rows and is not part of the binary
 * form.
 */
@Entity(tableName = "telemetry")
class TelemetryRow(
    var driving: Boolean = false,
    var battery_level: Int = 255,
    var rtc_timestamp: Long = 0,
    var location_timestamp: Long = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var altitude: Int = 0,
    var speed: Int = 0,
    var gyro_x: Float = 0f,
    var gyro_y: Float = 0f,
    var gyro_z: Float = 0f,
    var accel_x: Float = 0f,
    var accel_y: Float = 0f,
    var accel_z: Float = 0f,
    var grav_x: Float = 0f,
    var grav_y: Float = 0f,
    var grav_z: Float = 0f
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @Ignore
    constructor(point: TelemetryPoint) : this() {
        driving = point.driving
        // Maps battery level linearly onto an Int: 0.0 gives 185, 0.5 gives 215 and 1.0 gives 245;
        // rows built without a point keep the default 255.
        battery_level = (point.batteryLevel * 60 + 185).roundToInt()
        rtc_timestamp = point.timestamp
        location_timestamp = point.location.time

        latitude = point.location.latitude
        longitude = point.location.longitude
        // Rounded to whole metres; roundToInt throws on NaN.
        altitude = point.location.altitude.roundToInt()
        // m/s to km/h
        speed = (point.location.speed * msToKmh).roundToInt()

        // rad to degrees
        val gyro = point.sensor.gyro * radToGrad
        // times() builds a scaled copy, so point.sensor itself stays unchanged.
        gyro_x = gyro.x
        gyro_y = gyro.y
        gyro_z = gyro.z

        // m/s² to g
        val accel = point.sensor.accel * ms2tog
        accel_x = accel.x
        accel_y = accel.y
        accel_z = accel.z

        // Gravity uses the same m/s²-to-g factor as acceleration.
        val grav = point.sensor.grav * ms2tog
        grav_x = grav.x
        grav_y = grav.y
        grav_z = grav.z
    }

    /**
     * Writes exactly PACKET_SIZE bytes at the buffer's current position, in the caller's byte
     * order, and skips id. With fewer bytes remaining it throws BufferOverflowException.
     */
    fun toBinary(buffer: ByteBuffer) {
        buffer.putBoolean(driving)
        buffer.putInt(battery_level)
        buffer.putLong(rtc_timestamp)
        buffer.putLong(location_timestamp)

        buffer.putDouble(latitude)
        buffer.putDouble(longitude)
        buffer.putInt(altitude)
        buffer.putInt(speed)

        buffer.putFloat(gyro_x)
        buffer.putFloat(gyro_y)
        buffer.putFloat(gyro_z)

        buffer.putFloat(accel_x)
        buffer.putFloat(accel_y)
        buffer.putFloat(accel_z)

        buffer.putFloat(grav_x)
        buffer.putFloat(grav_y)
        buffer.putFloat(grav_z)
    }

    /**
     * Uses ByteBuffer's default big-endian order, unlike the list form below.
     */
    fun toBinary(): ByteArray {
        val buffer = ByteBuffer.allocate(PACKET_SIZE)
        toBinary(buffer)
        return buffer.array()
    }

    companion object {

        private const val INT_SIZE = 4
        private const val LONG_SIZE = 8
        private const val DOUBLE_SIZE = 8
        private const val FLOAT_SIZE = 4

        /**
         * 1 boolean byte + 4 + 8 + 8 + 8 + 8 + 4 + 4 + nine 4-byte floats = 81, which must match
         * the writes in toBinary(buffer).
         */
        const val PACKET_SIZE = 1 + INT_SIZE + LONG_SIZE + LONG_SIZE +
                DOUBLE_SIZE + DOUBLE_SIZE + INT_SIZE + INT_SIZE +
                FLOAT_SIZE + FLOAT_SIZE + FLOAT_SIZE + FLOAT_SIZE +
                FLOAT_SIZE + FLOAT_SIZE + FLOAT_SIZE + FLOAT_SIZE + FLOAT_SIZE

        fun toBinary(points: List<TelemetryRow>): ByteArray {
            val buffer = ByteBuffer.allocate(points.size * PACKET_SIZE)
            // Set before any write so every row is little-endian; 3 rows give 243 bytes, and an
            // empty list gives an empty array.
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            for (point in points) {
                point.toBinary(buffer)
            }
            return buffer.array()
        }

    }


}
