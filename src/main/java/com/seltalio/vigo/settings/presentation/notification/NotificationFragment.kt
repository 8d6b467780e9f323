/*
 * Shows an alarm on/off switch loaded from a stored boolean preference, and saves it when the save
 * button is pressed. The save button starts disabled and is enabled by any switch change. Saving
 * then runs a timed sequence: loading, success after 700 ms, and back to a disabled default button
 * after another 500 ms.
 */
package com.seltalio.vigo.settings.presentation.notification

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import com.seltalio.vigo.common.presentation.widget.ActionButton
import com.seltalio.vigo.common.util.preference.PrefManager
import com.seltalio.vigo.settings.R

class NotificationFragment : Fragment() {

    companion object {
        fun newInstance() = NotificationFragment()
    }

    /**
     * Preference key used both by the read in updateCurrentState and by the write in the save
     * listener, so the two must match.
     */
    private val IS_ALARM_ON: String = "is_alarm_on"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the switch before its change listener is attached below, so loading the stored
        // value does not enable the save button.
        updateCurrentState()

        requireView().findViewById<ActionButton>(R.id.saveButton).setOnClickListener {
            // The preference is written at once; the loading and success states that follow are
            // only timed visual feedback.
            PrefManager.setBoolean(requireContext(), IS_ALARM_ON, requireView().findViewById<Switch>(R.id.alarmSwitch).isChecked)
            requireView().findViewById<ActionButton>(R.id.saveButton).showLoading()
            Handler().postDelayed({
                // The fragment may have lost its view during the 700 ms wait, and requireView
                // inside showSuccess would then throw.
                if (this@NotificationFragment.view != null) showSuccess()
            }, 700)
        }

        requireView().findViewById<Switch>(R.id.alarmSwitch).setOnCheckedChangeListener { _, _ ->
            requireView().findViewById<ActionButton>(R.id.saveButton).isEnabled = true
        }

        // Runs last so the button stays disabled until the user changes the switch.
        requireView().findViewById<ActionButton>(R.id.saveButton).isEnabled = false
    }

    private fun updateCurrentState() {
        requireView().findViewById<Switch>(R.id.alarmSwitch).isChecked = PrefManager.getBoolean(requireContext(), IS_ALARM_ON)
    }

    fun showSuccess() {
        requireView().findViewById<ActionButton>(R.id.saveButton).showSuccess()

        Handler().postDelayed({
            // Same view check as the save listener, for the 500 ms wait.
            if (view != null) showDefaultDisabled()
        }, 500)
    }

    /**
     * Restores the normal button look and disables it again, so another save needs another switch
     * change.
     */
    private fun showDefaultDisabled() {
        requireView().findViewById<ActionButton>(R.id.saveButton).showButton()
        requireView().findViewById<ActionButton>(R.id.saveButton).isEnabled = false
    }
}
