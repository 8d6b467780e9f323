package com.seltalio.vigo.telemetry

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import androidx.room.Room
import com.seltalio.vigo.awaiting
import com.seltalio.vigo.events.Rig
import com.seltalio.vigo.telemetry.domain.TelemetryController
import com.seltalio.vigo.telemetry.domain.TelemetryService
import com.seltalio.vigo.telemetry.model.TelemetryRow
import com.seltalio.vigo.telemetry.model.database.TelemetryDatabase
import com.seltalio.vigo.until
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    private val rig = Rig()
    private val app = rig.app
    private val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    private val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    init {
        // Without location permission and an enabled GPS provider the service has nothing to
        // collect and stops itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE).forEach { sensors.addSensor(ShadowSensor.newInstance(it)) }
    }

    @After
    fun stop() = rig.server.stop()

    /**
     * Sent to every listener currently registered for sensors.
     */
    private fun feed(type: Int, vararg values: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(type), values).build())

    private fun rows(): List<TelemetryRow> = runBlocking {
        // Opens the database file by name, so it reads the rows the service wrote.
        Room.databaseBuilder(app, TelemetryDatabase::class.java, "telemetry-cache").build().pointDao().getAll()
    }

    /** A running service that has cached a point. */
    private fun recording(): ServiceController<TelemetryService> {
        // create() only runs onCreate; the service is not started through an intent.
        val service = Robolectric.buildService(TelemetryService::class.java).create()
        // The server's configuration: a point each second, impacts over 4 m/s².
        until { shadowMainLooper().nextScheduledTaskTime > Duration.ZERO }
        gps.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.21; longitude = 16.37; time = 1 })
        // The phone lies tilted: gravity is normalized onto its z axis, and a 4 g blow hits it.
        feed(Sensor.TYPE_GRAVITY, 0f, 6.94f, 6.94f)
        feed(Sensor.TYPE_ACCELEROMETER, 0f, 46.94f, 46.94f)
        feed(Sensor.TYPE_GYROSCOPE, 0.1f, 0f, 0f)
        // Real time for work off the main thread, then the main looper's clock is moved one point
        // interval ahead.
        Thread.sleep(1000)
        shadowMainLooper().idleFor(Duration.ofSeconds(1))
        until { rows().isNotEmpty() }
        return service
    }

    @Test
    fun fedLocationsAndSensorsBecomeRowsThatAreUploadedAndAnImpactReportsAnAccident() {
        val service = recording()
        until { rig.events().isNotEmpty() }
        // One interval, one point: exactly one row is cached.
        val row = rows().single()
        assertEquals(48.21, row.latitude, 1e-9)
        assertEquals(0.0, row.grav_y.toDouble(), 0.01)
        assertEquals(1.0, row.grav_z.toDouble(), 0.01)
        service.destroy()
        // Destroying the service must unregister every sensor and location listener.
        assertTrue(sensors.listeners.isEmpty() && gps.locationUpdateListeners.isEmpty())
        // The server got exactly one packet's bytes, the one row.
        until { rig.server.telemetryBytes(rig.userId.id) == TelemetryRow.PACKET_SIZE.toLong() }
    }

    @Test
    fun rowsThatAreNotUploadedStayForTheNextSave() {
        val service = recording()
        // The server is down before the service ends, so the upload on destroy fails.
        rig.server.stop()
        service.destroy()
        // Gives the failed upload time to end before the rows are counted.
        Thread.sleep(1000)
        assertEquals(1, rows().size)
    }

    @Test
    fun theControllerStartsStopsAndTellsWhetherTheServiceRuns() {
        val controller = TelemetryController(app)
        awaiting { controller.start().join() }
        assertEquals(TelemetryService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // Robolectric records the started service but does not create it, so nothing runs yet.
        assertFalse(awaiting { controller.isRunning() })

        val service = Robolectric.buildService(TelemetryService::class.java).create().get()
        assertTrue(awaiting { controller.isRunning() })
        // The service has scheduled its first task, so stop() has pending work to cancel.
        until { shadowMainLooper().nextScheduledTaskTime > Duration.ZERO }
        controller.stop()
        until { shadowOf(service).isStoppedBySelf }
        // Stopped, it schedules no more capture or network work.
        assertEquals(Duration.ZERO, shadowMainLooper().nextScheduledTaskTime)

        // With GPS off there is nothing to collect: the service stops itself.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertTrue(shadowOf(Robolectric.buildService(TelemetryService::class.java).create().get()).isStoppedBySelf)
    }
}
