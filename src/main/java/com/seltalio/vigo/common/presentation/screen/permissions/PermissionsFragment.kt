/*
 * Shows a setup screen where the user grants location permission, turns on location services and,
 * outside the SmartTrack flavor, Bluetooth. The next button is enabled only once those states are
 * met. The screen reads each state on resume, and again whenever the location or Bluetooth
 * receivers or the permission prompt report a change. It then redraws both switches and the next
 * button from that snapshot. The code changes switches through setCheckedSafe, which uses the view
 * tag to keep the listener quiet, so only user taps trigger prompts. Both buttons forward to the
 * view model, which runs the callback it was built with.
 */
package com.seltalio.vigo.common.presentation.screen.permissions

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.seltalio.vigo.common.R
import com.seltalio.vigo.common.presentation.extensions.hasGrantedLocationPermission
import com.seltalio.vigo.common.system.bluetooth.BluetoothStateChangeReceiver
import com.seltalio.vigo.common.system.bluetooth.BluetoothUtil
import com.seltalio.vigo.common.system.device.isEmulator
import com.seltalio.vigo.common.system.location.LocationStateChangeReceiver
import com.seltalio.vigo.common.system.location.LocationUtil
import com.seltalio.vigo.common.util.Flavor
import org.koin.androidx.viewmodel.ext.android.getViewModelByClass
import org.koin.core.parameter.emptyParameterDefinition
import timber.log.Timber

class PermissionsFragment : Fragment() {

    companion object {
        private const val ARG_MODULE = "module"

        const val MODULE_AUTH = "auth"
        const val MODULE_MAIN = "main"

        fun newInstance(module: String): PermissionsFragment {
            return PermissionsFragment().apply {
                arguments = bundleOf(ARG_MODULE to module)
            }
        }

        /**
         * Falls back to MODULE_AUTH when there are no arguments or no module string, for example
         * when the fragment is created with its constructor instead of newInstance.
         */
        private fun PermissionsFragment.getModule(): String {
            return arguments?.getString(ARG_MODULE) ?: MODULE_AUTH
        }
    }

    // The module name selects which view model definition is used.
    private val viewModel: PermissionsViewModel by lazy {
        getViewModelByClass(PermissionsViewModel::class, null, getModule(), null, emptyParameterDefinition())
    }

    /**
     * Each receiver recomputes the whole screen on a state change, and each is registered only
     * between onResume and onPause.
     */
    private val locationStateChangeReceiver = LocationStateChangeReceiver { update() }
    private val bluetoothStateChangeReceiver = BluetoothStateChangeReceiver { update() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_permissions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only on user toggles. When the permission is missing, both requests fire, because
        // isLocationEnabled also checks the permission.
        requireView().findViewById<Switch>(R.id.locationServicesSwitch).setAdvancedOnCheckedChangeListener {
            if (!hasLocationPermissions()) {
                askForLocationPermission()
            }
            if (!isLocationEnabled()) {
                LocationUtil.askUserToEnableLocation(activity!!)
            }
        }

        requireView().findViewById<Switch>(R.id.bluetoothSwitch).setAdvancedOnCheckedChangeListener {
            BluetoothUtil.askUserToEnableBluetooth(activity!!)
        }

        // On API 28 and below, the background location reminder and its link are hidden. On newer
        // versions, the link opens this app's page in system settings.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            requireView().findViewById<TextView>(R.id.locationServicesBackgroundReminder).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.locationServicesBackgroundReminderLink).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.locationServicesBackgroundReminderLink).setOnClickListener {
                sendToSettings()
            }
        }

        if (Flavor.isSmartTrack()) {
            hideBluetooth()
        }

        // Elsewhere, skip calls the same view model method as next, so it bypasses the enabled
        // check on next.
        if (getModule() == MODULE_MAIN) {
            requireView().findViewById<Button>(R.id.skipButton).visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.nextButton).setOnClickListener {
            viewModel.permissionsGiven()
        }

        requireView().findViewById<Button>(R.id.skipButton).setOnClickListener {
            viewModel.permissionsGiven()
        }
    }

    override fun onResume() {
        super.onResume()
        locationStateChangeReceiver.register(context!!)
        bluetoothStateChangeReceiver.register(context!!)
        // Refreshes after registering, so changes made while paused, such as in system settings,
        // are shown.
        update()
    }

    override fun onPause() {
        locationStateChangeReceiver.unregister(context!!)
        bluetoothStateChangeReceiver.unregister(context!!)
        super.onPause()
    }

    private fun hideBluetooth() {
        requireView().findViewById<Switch>(R.id.bluetoothSwitch).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bluetoothHeader).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.bluetoothDescription).visibility = View.GONE
        requireView().findViewById<View>(R.id.divider3).visibility = View.GONE
    }

    private fun update() {
        // Bluetooth counts as enabled when it is on, or when the device is an emulator without
        // Bluetooth hardware, so the screen can be passed on emulators.
        val isBluetoothEnabled = BluetoothUtil.isBluetoothEnabled()
                || (!BluetoothUtil.isBluetoothPresent(context!!) && isEmulator())
        val isLocationEnabled = isLocationEnabled()
        val needToEnableLocationServices = !this.isLocationEnabled()

        // A switch becomes unclickable once its state is satisfied, so the user cannot turn it
        // back off here. For example, location granted and on gives isCheckable false and
        // isChecked true.
        setLocationSwitch(needToEnableLocationServices, isLocationEnabled)
        setBluetoothSwitch(!isBluetoothEnabled, isBluetoothEnabled)

        if (Flavor.isSmartTrack()) {

            // We don't care for Bluetooth in S-Track flavour.
            requireView().findViewById<Button>(R.id.nextButton).isEnabled = this.isLocationEnabled()

        } else {

            // All these permissions and service states must be satisfied.
            requireView().findViewById<Button>(R.id.nextButton).isEnabled = this.isLocationEnabled() && isBluetoothEnabled

        }
    }

    private fun isLocationEnabled(): Boolean {
        return hasLocationPermissions() && isLocationTurnedOn()
    }

    private fun hasLocationPermissions(): Boolean {
        return context!!.hasGrantedLocationPermission(true)
    }

    private fun isLocationTurnedOn(): Boolean {
        return LocationUtil.isLocationOn(context!!)
    }

    private fun setLocationSwitch(isCheckable: Boolean, isChecked: Boolean) {
        requireView().findViewById<Switch>(R.id.locationServicesSwitch).apply {
            this.isEnabled = isCheckable
            // This runs from update, so it must not re-trigger the prompts in the switch listener.
            setCheckedSafe(isChecked)
        }
    }

    private fun setBluetoothSwitch(isCheckable: Boolean, isChecked: Boolean) {
        requireView().findViewById<Switch>(R.id.bluetoothSwitch).apply {
            this.isEnabled = isCheckable
            setCheckedSafe(isChecked)
        }
    }

    private fun askForLocationPermission() {
        // Both outcomes refresh the screen, so after a decline the switch stays unchecked and
        // clickable for another try.
        askPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) {
            Timber.d("Location permission approved")
            update()
        }
            .onDeclined {
                Timber.d("Location permission denied")
                update()
            }
    }

    private fun sendToSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context!!.packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

}

/**
 * A null tag means the listener is active; any non-null tag, including one set elsewhere, mutes
 * it.
 */
fun Switch.isListenerEnabled(): Boolean {
    return tag == null
}

fun Switch.setListenerEnabled(value: Boolean) {
    // Overwrites whatever tag the switch held, so these switches cannot use the tag for anything
    // else.
    tag = if (value) null else "listenerDisabled"
}

fun Switch.isCheckedSafe(): Boolean {
    return isChecked
}

// Changes the checked state without notifying the advanced listener.
fun Switch.setCheckedSafe(value: Boolean) {
    setListenerEnabled(false)
    // If the state does not change, the platform listener does not fire; either way, the flag is
    // restored afterwards.
    isChecked = value
    setListenerEnabled(true)
}

fun Switch.setAdvancedOnCheckedChangeListener(listener: (isChecked: Boolean) -> Unit) {
    // Reads the flag when the callback runs, which lets setCheckedSafe suppress it.
    setOnCheckedChangeListener { buttonView, isChecked -> if ((buttonView as Switch).isListenerEnabled()) listener(isChecked) }
}
