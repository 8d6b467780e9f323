/*
 * Hosts the authentication flow. On creation it sets its layout, hands itself to the injected
 * coordinator and starts it. On destroy it clears that reference. Back presses go to the
 * coordinator first.
 */
package com.seltalio.vigo.authentication.presentation

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.authentication.R
import com.seltalio.vigo.authentication.flow.AuthenticationFlowCoordinator

import org.koin.android.ext.android.inject

class AuthenticationActivity : AppCompatActivity() {

    private val coordinator: AuthenticationFlowCoordinator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)

        coordinator.activity = this
        coordinator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the coordinator keeps no reference to a destroyed activity.
        coordinator.activity = null
    }

    override fun onBackPressed() {
        // Default back handling runs only when the coordinator returns false.
        if (!coordinator.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
