/*
 * Runs a background Android service that turns location, sensor and battery readings into
 * telemetry points on a timer and passes each point through a chain of processors. A second timed
 * loop looks up the user id, then refreshes the remote configuration and runs each processor's
 * network step. initialize() builds the processors and listeners from the built-in configuration,
 * then a coroutine tries one user and configuration fetch before it first posts both loops on a
 * main-looper Handler. Each loop re-posts itself with the current rate, so a new configuration
 * changes the interval from the next cycle. stop() sets a flag and removes pending callbacks, and
 * onDestroy() releases listeners and processors.
 */
package com.seltalio.vigo.telemetry.domain

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.annotation.AnyThread
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.seltalio.vigo.domain.model.AccidentConfiguration
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.model.LocationConfiguration
import com.seltalio.vigo.domain.model.NormalizerConfiguration
import com.seltalio.vigo.domain.model.SensorConfiguration
import com.seltalio.vigo.domain.model.TelemetryConfiguration
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.telemetry.R
import com.seltalio.vigo.telemetry.domain.processors.AccidentDetector
import com.seltalio.vigo.telemetry.domain.processors.Collector
import com.seltalio.vigo.telemetry.domain.processors.Normalizer
import com.seltalio.vigo.telemetry.model.TelemetryPoint

import java.io.IOException
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class TelemetryService : Service() {

    /**
     * Koin resolves this lazily, on first access, which happens inside coroutines rather than at
     * construction.
     */
    private val userRepository: UserRepository by inject()
    private lateinit var sensorManager: SensorManager
    private lateinit var sensorListener: SensorListener
    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener
    private lateinit var batteryManager: BatteryManager
    /**
     * Stays null until fetchUserId finds a user, and gates updateConfiguration, accident, upload
     * and isApiReady.
     */
    private var userId: Id? = null
    private val statusBroadcaster = StatusBroadcaster(this)
    /**
     * Both Runnables run on the main thread, even when re-posted from a coroutine, because the
     * Handler is bound to the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Order matters: each processor receives the point returned by the one before it.
     */
    private val telemetryProcessors: ArrayList<TelemetryProcessor> = ArrayList()

    /**
     * True on API 26 and above; it decides whether the service shows a notification, calls
     * stopForeground, and skips the restart broadcast in onDestroy.
     */
    private val runAsForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * Used until a remote configuration replaces it. pointRate and networkRate go straight to
     * postDelayed as milliseconds, so by default a point is built every 10 s and a network cycle
     * runs every 5 s.
     */
    private var configuration = TelemetryConfiguration(
            pointRate = 10000L,
            networkRate = 5000L,
            sensor = SensorConfiguration(
                    gyroRate = SensorManager.SENSOR_DELAY_NORMAL,
                    accelRate = SensorManager.SENSOR_DELAY_NORMAL
            ),
            location = LocationConfiguration(
                    timeRate = 5000L,
                    distanceRate = 5.0f
            ),
            accident = AccidentConfiguration(
                    enabled = false,
                    threshold = 13.72,
                    linearAccelerationAverage = 0.1f
            ),
            normalizer = NormalizerConfiguration(
                    enabled = false
            )
    )

    private val pointTask = object : Runnable {
        @AnyThread override fun run() {

            val location = locationListener.location
            val sensor = sensorListener.getSensorPoint()

            // If either reading is still missing, no point is built this cycle, but the task still
            // re-posts itself with the current pointRate.
            if(location != null && sensor != null) {
                var point = TelemetryPoint(
                        location = location,
                        sensor = sensor,
                        timestamp = Date().time,
                        batteryLevel = getBatteryLevel(),
                        driving = false
                )

                for(processor in telemetryProcessors){
                    point = processor.process(point)
                }
            }

            //perform periodic telemetry capture
            handler.postDelayed(this, configuration.pointRate)
        }
    }

    private val networkTask = object : Runnable {
        @AnyThread override fun run() {
            // Kept here because inside launch, this is the coroutine scope.
            val networkTask = this
            // The suspend calls run in a coroutine off the main thread. While no user id exists,
            // each cycle only retries the lookup, so a newly found id gets its configuration fetch
            // one cycle later.
            GlobalScope.launch {
                //Fetch user id
                if(userId == null){
                    fetchUserId()
                } else {
                    //User ID available so fetch configuration
                    updateConfiguration()
                }

                // Processors get their network step every cycle, whether or not a user id is
                // known.
                for(processor in telemetryProcessors){
                    processor.network()
                }

                //perform periodic network requests, until stop()
                if (!stopped) handler.postDelayed(networkTask, configuration.networkRate)
            }
        }
    }

    fun isApiReady(): Boolean {
        return userId != null
    }

    /**
     * With no user id, nothing is reported and no error is raised.
     */
    suspend fun accident(time: Long){
        userId?.let {
            userRepository.reportAccident(it, time)
        }
    }

    suspend fun upload(content: ByteArray){
        // Without a user id, or when the upload fails, this throws, so the collector keeps the
        // content for a later save.
        userId?.let {
            userRepository.uploadTelemetry(it, content).getOrNull()
        } ?: throw IOException("Telemetry not uploaded")
    }

    private fun getBatteryLevel(): Float {
        // The capacity property is a percentage, scaled here to a fraction: 87 becomes 0.87.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) * 0.01f
    }

    private fun initialize() {

        // The processors start with sub-configurations of the built-in configuration;
        // updateConfiguration later pushes the whole remote one to them.
        telemetryProcessors.add(AccidentDetector(service = this, configuration = configuration.accident))
        telemetryProcessors.add(Normalizer(configuration = configuration.normalizer))
        telemetryProcessors.add(Collector(service = this))

        batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager
        locationManager = (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        sensorManager = (getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // The receiver listens for intents whose action is this class's name, and onDestroy
        // unregisters it.
        registerReceiver(statusBroadcaster, IntentFilter(TelemetryService::class.java.name))
        locationListener = LocationListener(configuration = configuration.location, locationManager = locationManager)
        sensorListener = SensorListener(configuration = configuration.sensor, sensorManager = sensorManager)

        // The startup fetch runs once. If it fails, both loops start with the built-in rates, and
        // networkTask keeps retrying the lookup.
        GlobalScope.launch {
            fetchUserId()

            if(userId != null){
                updateConfiguration()
            }

            // Both loops are first scheduled only after the initial user and configuration fetch,
            // so they start with the remote rates when that fetch succeeds, unless stop() came first.
            if (!stopped) {
                handler.postDelayed(pointTask, configuration.pointRate)
                handler.postDelayed(networkTask, configuration.networkRate)
            }
        }
    }

    /**
     * Errors are logged and swallowed. A missing user leaves userId null, so callers check it
     * afterwards instead of relying on an exception.
     */
    suspend fun fetchUserId(){
        try {
            val result = userRepository.getCurrentUser()
            val user = result.getOrNull()
            userId = user?.id
        } catch (e: Exception){
            Log.e("VigoTelemetry", "Fetching userId: $e")
        }
    }

    suspend fun updateConfiguration() {
        try {
            // Both callers check userId for null before calling this.
            val result = userRepository.getTelemetryConfiguration(userId!!)
            val remoteConfiguration = result.getOrNull()

            // When no remote configuration comes back, the previous one stays in force.
            if(remoteConfiguration != null){
                // The loops read the rates at their next postDelayed, so a new pointRate takes
                // effect after the delay that is already pending. Processors and listeners are
                // then updated with the same object.
                configuration = remoteConfiguration

                for(processor in telemetryProcessors){
                    processor.updateConfiguration(configuration)
                }

                locationListener.updateConfiguration(configuration.location)
                sensorListener.updateConfiguration(configuration.sensor)
            }

        } catch (e: Exception){
            Log.e("TelemetryService", "Fetching configuration: $e")
        }
    }

    override fun onCreate() {
        try {
            initialize()
        } catch (e: IllegalStateException) {
            // GPS is off, so there is nothing to collect: the service stops instead of crashing.
            Log.e("VigoTelemetry", "Starting: $e")
            stop()
            return
        }
        if (runAsForeground) {
            becomeForeground()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system recreates the service after killing it, and the intent's contents are not
        // used.
        return Service.START_STICKY
    }

    /**
     * Binding is not supported, so the service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        val channelId = "app_service_channel_id"
        val channelName = "Vigo Service"
        val notificationChannel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
        )
        // The registered importance is the one on the object when createNotificationChannel runs,
        // here default rather than high.
        notificationChannel.importance = NotificationManager.IMPORTANCE_DEFAULT
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    private fun becomeForeground() {

        // Tapping the notification sends a start command back to this same service, and
        // onStartCommand only answers it as sticky.
        val notificationIntent = Intent(applicationContext, javaClass)
        val pendingIntent = PendingIntent.getService(
            applicationContext,
            0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = createNotificationChannel(getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
        val notification = NotificationCompat.Builder(applicationContext, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Vigo")
            .setContentText("Collecting telemetry data...")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // The notification id passed to startForeground must not be zero.
        startForeground(1000, notification)
    }

    /**
     * Coroutines read this flag so they do not post new loop cycles after stop(), and onDestroy
     * reads it to tell a requested stop from a system teardown.
     */
    private var stopped = false
    fun stop() {
        stopped = true
        if (runAsForeground) {
            // Passing true also removes the ongoing notification.
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        // A network request already under way posts no further networkTask once stopped is set.
        handler.removeCallbacks(pointTask)
        handler.removeCallbacks(networkTask)
        // stopSelf leads to onDestroy, which releases the listeners, receiver and processors.
        stopSelf()
    }

    override fun onDestroy() {
        unregisterReceiver(statusBroadcaster)
        // Both listeners are missing when GPS was off at onCreate.
        if (::locationListener.isInitialized) {
            locationManager.removeUpdates(locationListener)
            sensorManager.unregisterListener(sensorListener)
        }

        // Every processor added so far is stopped, including when initialize failed partway.
        for(processor in telemetryProcessors){
            processor.stop()
        }

        // When the service was stopped by stop(), or runs in the foreground, teardown ends here.
        // Otherwise it broadcasts the class name plus ".START" for whatever receiver handles that
        // action.
        if (stopped || runAsForeground) {
            return
        } else {
            sendBroadcast(Intent("${TelemetryService::class.java.name}.START"))
        }
    }

}
