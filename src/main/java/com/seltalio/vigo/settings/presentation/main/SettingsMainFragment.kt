/*
 * Shows the settings screen's telemetry card and keeps its switch matched to a
 * TelemetryController. onAttach creates the controller and starts a background read of whether
 * telemetry is running. onCreateView inflates the layout and hides the card in the telemetryOff
 * flavour. onViewCreated disables the switch and wires its toggles to start or stop telemetry.
 * When the background read finishes, it re-enables the switch on the UI thread, provided a view
 * exists.
 */
package com.seltalio.vigo.settings.presentation.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.seltalio.vigo.BuildConfig
import com.seltalio.vigo.settings.R
import com.seltalio.vigo.telemetry.domain.TelemetryController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsMainFragment : Fragment() {

    companion object {
        fun newInstance(): SettingsMainFragment {
            return SettingsMainFragment()
        }
    }

    /**
     * Created in onAttach, so it exists before onCreateView and before any switch callback can
     * fire.
     */
    private lateinit var telemetryController: TelemetryController

    private lateinit var mobileTelemetrySwitch: Switch
    private lateinit var cardViewTelemetry: CardView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_main_settings,
            container, false
        )

        mobileTelemetrySwitch = view.findViewById(R.id.mobileTelemetrySwitch)
        cardViewTelemetry = view.findViewById(R.id.cardViewTelemetry)

        // The telemetryOff flavour hides the telemetry card.
        if (BuildConfig.FLAVOR_telemetry == "telemetryOff") {
            cardViewTelemetry.visibility = View.GONE
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        telemetryController = TelemetryController(context)
        updateTelemetrySwitch()
    }

    /**
     * Reads the running state off the main thread, then applies it on the UI thread through the
     * hosting activity. If the fragment has been detached by then, activity is null and nothing is
     * applied.
     */
    private fun updateTelemetrySwitch() =
        GlobalScope.launch {
            val isRunning = telemetryController.isRunning()
            // The user may have left the screen while the state was loading.
            activity?.runOnUiThread {
                if (view == null) return@runOnUiThread
                mobileTelemetrySwitch.isEnabled = true
                // If this changes the checked state, the listener set in onViewCreated runs and
                // calls start or stop to match the loaded value.
                mobileTelemetrySwitch.isChecked = isRunning
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stays disabled until the current telemetry state has been loaded
        mobileTelemetrySwitch.isEnabled = false
        mobileTelemetrySwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                telemetryController.start()
            } else {
                telemetryController.stop()
            }
        }
    }

}
