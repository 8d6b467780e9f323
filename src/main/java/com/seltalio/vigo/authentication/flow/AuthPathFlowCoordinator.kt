/*
 * Declares the callbacks that a login or registration path coordinator must answer while moving
 * through its screens. It also provides a shared check that the permission and device services
 * needed to finish a path are in place.
 */
package com.seltalio.vigo.authentication.flow

import android.app.Activity
import com.seltalio.vigo.common.presentation.extensions.hasGrantedLocationPermission
import com.seltalio.vigo.common.system.bluetooth.BluetoothUtil
import com.seltalio.vigo.common.system.device.isEmulator
import com.seltalio.vigo.common.system.location.LocationUtil
import com.seltalio.vigo.domain.model.User
import com.seltalio.vigo.domain.model.UserConsent

interface AuthPathFlowCoordinator {

    fun onUserDataUpdated(user: User)
    fun onUserConsentsGiven(updatedUserConsents: List<UserConsent>)
    fun onPermissionsGiven()
    fun onBackPressed(): Boolean

    /**
     * Returns false for a null activity, so a path coordinator whose activity is not set always
     * takes the "not ready" branch.
     */
    fun Activity?.permissionsGivenAndServicesEnabled(): Boolean {
        if (this == null) return false

        val hasPermissions = hasGrantedLocationPermission()
        val locationEnabled = LocationUtil.isLocationOn(this)
        // An emulator without a Bluetooth adapter counts as having Bluetooth enabled
        val bluetoothEnabled = BluetoothUtil.isBluetoothEnabled() ||
                !BluetoothUtil.isBluetoothPresent(this) && isEmulator()

        // All three must hold. For example, a granted permission with location turned off still
        // yields false.
        return hasPermissions && locationEnabled && bluetoothEnabled
    }
}
