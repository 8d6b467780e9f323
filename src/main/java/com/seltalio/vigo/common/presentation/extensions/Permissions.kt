/*
 * Checks runtime permissions. The location check requires coarse or fine location, and background
 * location too unless it is ignored or the device predates its separate grant.
 */
package com.seltalio.vigo.common.presentation.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

fun Context.hasGrantedPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasGrantedLocationPermission(ignoreBackgroundLocation: Boolean = false): Boolean {
    // Background location counts as granted on API 28 (P) and below, where
    // ACCESS_BACKGROUND_LOCATION does not exist as a separate permission.
    val hasBackgroundLocation = ignoreBackgroundLocation
            || hasGrantedPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P

    // Either coarse or fine location is enough.
    val hasRequiredLocationPermission = hasGrantedPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                hasGrantedPermission(Manifest.permission.ACCESS_FINE_LOCATION)

    return hasBackgroundLocation && hasRequiredLocationPermission
}

fun Context.hasGrantedCameraPermission(): Boolean {
    return hasGrantedPermission(Manifest.permission.CAMERA)
}
