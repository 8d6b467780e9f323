package com.seltalio.vigo.boxsetup.flow

import androidx.lifecycle.Lifecycle
import com.seltalio.vigo.boxsetup.presentation.guide.GuideFragment
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator

/**
 * Drives the box setup screens, and every step acts only while an activity is attached; with none
 * attached, each call does nothing.
 */
class BoxSetupFlowCoordinator : FlowCoordinator() {

    fun start() {
        // With no attached activity nothing is shown, so activity must be set before start.
        activity?.let {
            it.setFragmentAsRoot(GuideFragment.newInstance())
        }
    }

    fun openHome() {
        activity?.let {
            // Navigate only while the activity is at least started; otherwise just close it
            if (it.lifecycle.currentState >= Lifecycle.State.STARTED) {
                // Clears the stack above the main screen but keeps the task.
                it.navigateTo(
                    "main.presentation.MainActivity",
                    clearTop = true,
                    clearTask = false
                )
            } else {
                it.finish()
            }
        }
    }
}
