package com.seltalio.vigo.home.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat

/**
 * Keeps the phone's last GPS fix in [latitude], [longitude] and [time] while it runs, for the
 * location sending after a proximity scan push.
 */
class LocationService : Service(), LocationListener {

    companion object {
        /**
         * Zero until the first fix arrives.
         */
        var latitude = 0.0
        /**
         * These are statics, so they keep the last fix after the service stops. They are written
         * on the main looper and read without locking.
         */
        var longitude = 0.0
        var time = 0L

        /**
         * At most one update every 10 s. The 0 m minimum distance means a phone standing still
         * still refreshes time.
         */
        private const val MIN_TIME_MILLIS = 10_000L
    }

    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every start asks again, so updates begin once the location permission has been granted.
     */
    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // Registering the same listener again replaces its earlier request, so repeated starts
            // do not pile up updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MILLIS, 0f, this)
        }
        // The system recreates the service after killing it.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        latitude = location.latitude
        longitude = location.longitude
        time = location.time
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the manager keeps sending fixes to a destroyed service.
        locationManager.removeUpdates(this)
    }
}
