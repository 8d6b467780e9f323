/*
 * Tracks the GPS provider and keeps the latest fix in location. The constructor throws
 * IllegalStateException when GPS is off. Otherwise it subscribes to updates and seeds location
 * with the last known fix, which may be null until the first update arrives. updateConfiguration
 * subscribes again only when the time or distance rate changed.
 */
package com.seltalio.vigo.telemetry.domain

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

import com.seltalio.vigo.domain.model.LocationConfiguration

class LocationListener(private var configuration: LocationConfiguration, private val locationManager: LocationManager) : android.location.LocationListener {

    var location: Location? = null
        private set

    init {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            throw IllegalStateException("GPS is not available!")
        requestUpdates()
        location = getLastLocation()
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        // Callbacks are delivered on the main looper, so onLocationChanged runs on the main thread
        // whichever thread built this listener.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, configuration.timeRate, configuration.distanceRate, this, Looper.getMainLooper())
    }

    @SuppressLint("MissingPermission")
    private fun getLastLocation() : Location? {
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    }

    fun updateConfiguration(config: LocationConfiguration) {
        if (config.timeRate != configuration.timeRate || config.distanceRate != configuration.distanceRate) {
            configuration = config
            // Removing the old subscription first leaves a single registration at the new rates.
            locationManager.removeUpdates(this)
            requestUpdates()
        }
    }

    override fun onLocationChanged(loc: Location) {
        location = loc
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }

}
