/*
 * Drives the screens of the event activity. EventActivity attaches itself as activity and calls
 * start, which stores the event and picks the first screen. Later callbacks (confirmation,
 * dismissal, closing the theft map, the accident views) either change the shown screen or leave
 * for the main screen. start has to run before any other method, since they all read the stored
 * event. Every screen change goes through the nullable activity, so once EventActivity clears it
 * these calls change nothing.
 */
package com.seltalio.vigo.events.flow

import androidx.lifecycle.Lifecycle
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator
import com.seltalio.vigo.common.presentation.navigation.ActivityNavigation
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Event.Type.ACCIDENT
import com.seltalio.vigo.domain.model.Event.Type.THEFT
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentConfirmFragment
import com.seltalio.vigo.events.presentation.accident.confirm.AccidentOkView
import com.seltalio.vigo.events.presentation.accident.confirm.AmbulanceView
import com.seltalio.vigo.events.presentation.theft.confirm.TheftConfirmationFragment
import com.seltalio.vigo.events.presentation.theft.map.TheftMapFragment

class EventFlowCoordinator : FlowCoordinator() {

    /**
     * Assigned only in start; reading it before start throws UninitializedPropertyAccessException.
     */
    private lateinit var event: Event

    fun start(event: Event) {
        this.event = event

        // A theft event not yet confirmed asks for confirmation first, a confirmed one opens the
        // map; accident events open the confirmation screen first, and any other type shows
        // nothing.
        when (event.type) {
            THEFT -> when {
                event.confirmedAt == null -> activity?.setFragmentAsRoot(TheftConfirmationFragment.newInstance(event))
                else -> activity?.setFragmentAsRoot(TheftMapFragment.newInstance(event))
            }
            ACCIDENT -> activity?.setFragmentAsRoot(AccidentConfirmFragment.newInstance(event))
            else -> {}
        }
    }

    /**
     * For a theft, the map replaces the confirmation screen as root. For an accident, the flow
     * ends.
     */
    fun onEventConfirmed() {
        when (event.type) {
            THEFT -> activity?.setFragmentAsRoot(TheftMapFragment.newInstance(event))
            ACCIDENT -> showMainAndClose()
            else -> {}
        }
    }

    fun onEventDismissed() {
        showMainAndClose()
    }

    fun onCloseTheftMap() {
        showMainAndClose()
    }

    fun openOkView() {
        activity?.slideTo(AccidentOkView.newInstance(event))
    }

    fun showAmbulanceView() {
        activity?.slideTo(AmbulanceView.newInstance(event))
    }

    // Opens the main screen only while this activity is at least started, then closes it
    private fun showMainAndClose() {
        activity?.run {
            // When the activity is only created or already stopped, the main screen is not opened,
            // but the activity is finished either way.
            if (lifecycle.currentState >= Lifecycle.State.STARTED)
                navigateTo(MAIN_ACTIVITY, launchMain = true)
            finish()
        }
    }

    companion object {

        /**
         * Passed to navigateTo as a name string rather than a class reference.
         */
        private const val MAIN_ACTIVITY = "main.presentation.MainActivity"
    }
}
