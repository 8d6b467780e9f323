package com.seltalio.vigo.common.system.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.core.location.LocationManagerCompat
import com.seltalio.vigo.common.presentation.extensions.hasGrantedLocationPermission
import timber.log.Timber

object LocationUtil {

    /**
     * Null until the first check, so the first logged check always logs.
     */
    private var lastLocationAccessible: Boolean? = null

    fun isLocationOn(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        )

    /**
     * The permission (as the permissions screen grants it) and the location setting together.
     */
    fun isLocationAccessible(context: Context, logStateChange: Boolean): Boolean {
        val accessible = context.hasGrantedLocationPermission(true) && isLocationOn(context)
        // Only changes are logged, but every call records the value. A change first seen by a call
        // with logging off is therefore never logged.
        if (logStateChange && accessible != lastLocationAccessible) {
            Timber.d("Location accessible: $accessible")
        }
        lastLocationAccessible = accessible
        return accessible
    }

    fun askUserToEnableLocation(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
