/*
 * Sends the user to the authentication screen, with clearTask set, once authentication is lost.
 */
package com.seltalio.vigo.flow

import com.seltalio.vigo.authentication.presentation.AuthenticationActivity
import com.seltalio.vigo.common.applifecycle.AppLifecycle
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator

class AppFlowCoordinator(
        private val appLifecycle: AppLifecycle
) : FlowCoordinator() {

    private fun showAuthentication() {
        // If no activity is attached, nothing happens.
        val activity = activity ?: return
        activity.navigateTo(AuthenticationActivity::class, clearTask = true)
    }

    fun onNoLongerAuthenticated() {
        // Skipped while the app is not started or the authentication screen is already current, so
        // repeated calls do not reopen it.
        if (appLifecycle.isStarted && activity !is AuthenticationActivity) {
            showAuthentication()
        }
    }
}
