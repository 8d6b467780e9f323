/*
 * Hosts the bike setup flow and lends itself to the injected coordinator while alive.
 */
package com.seltalio.vigo.bikesetup.presentation

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.bikesetup.R
import com.seltalio.vigo.bikesetup.flow.BikeSetupFlowCoordinator

import org.koin.android.ext.android.inject

class BikeSetupActivity : AppCompatActivity() {

    private val coordinator: BikeSetupFlowCoordinator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bike_setup)
        // This must come before start(), whose null-safe activity call would otherwise show no
        // fragment.
        coordinator.activity = this
        coordinator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the reference so the coordinator does not keep a destroyed activity.
        coordinator.activity = null
    }
}
