/*
 * Hosts the permissions screen: it inflates the layout, hands itself to an injected
 * PermissionsFlowCoordinator and starts it, and clears that reference on destroy.
 */
package com.seltalio.vigo.main.presentation.permissions

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltalio.vigo.main.R
import com.seltalio.vigo.main.flow.PermissionsFlowCoordinator
import org.koin.android.ext.android.inject

internal class PermissionsActivity: AppCompatActivity() {

    private val coordinator: PermissionsFlowCoordinator by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)
        // Assigned before start() runs, so the coordinator already holds the activity when the
        // flow begins.
        coordinator.activity = this
        coordinator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        coordinator.activity = null
    }
}
