/*
 * Shows the theft-confirmation screen for one event. The event travels as a Parcelable in the
 * arguments bundle set by newInstance. It is read back twice: once as the Koin parameter for
 * EventConfirmationViewModel and once for EventConfirmView. onViewCreated fills two instruction
 * texts, then hands the countdown timer and both buttons to EventConfirmView together with the
 * view model. onDestroyView calls that view's onDestroy. The fragment must be created through
 * newInstance, because getEvent throws when the argument is absent.
 */
package com.seltalio.vigo.events.presentation.theft.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.seltalio.vigo.common.presentation.extensions.boldSubstring
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.presentation.common.EventConfirmView
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.widget.CustomCountDownTimer
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TheftConfirmationFragment : Fragment() {

    /**
     * Resolved lazily, so the parametersOf lambda runs only on first access, in onViewCreated,
     * when the arguments bundle is already set.
     */
    private val viewModel by viewModel<EventConfirmationViewModel> {
        parametersOf(getEvent(this))
    }

    /**
     * Assigned in onViewCreated; onDestroyView reads it and throws
     * UninitializedPropertyAccessException if onViewCreated never ran.
     */
    private lateinit var eventConfirmView: EventConfirmView

    companion object {
        private const val ARG_EVENT = "event"

        fun newInstance(event: Event): TheftConfirmationFragment {
            val fragment = TheftConfirmationFragment()
            fragment.arguments = bundleOf(
                ARG_EVENT to event
            )
            return fragment
        }

        private fun getEvent(fragment: TheftConfirmationFragment): Event {
            // Both a missing arguments bundle and a missing "event" key end in
            // IllegalArgumentException rather than a null Event.
            return fragment.arguments?.getParcelable(ARG_EVENT) ?: throw IllegalArgumentException("Missing 'event' in arguments")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theft_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val movementInstruction = requireView().findViewById<TextView>(R.id.movementInstruction)
        val mainMovementInstruction = resources.getString(R.string.main_movement_instruction)
        val thirtySeconds = resources.getString(R.string.thirty_seconds)
        // The thirty_seconds string is passed to boldSubstring as the part to pick out within
        // main_movement_instruction, so the two resources should stay consistent when translated.
        movementInstruction.text = mainMovementInstruction.boldSubstring(thirtySeconds)

        val holdButtonInstruction = requireView().findViewById<TextView>(R.id.holdButtonInstruction)
        val holdForThreeSeconds = resources.getString(R.string.hold_for_three_seconds)
        val threeSeconds = resources.getString(R.string.three_seconds)
        holdButtonInstruction.text = holdForThreeSeconds.boldSubstring(threeSeconds)

        // getEvent reads the same argument again, so this view and the view model receive the same
        // event.
        eventConfirmView = EventConfirmView(
            event = getEvent(this),
            viewModel = viewModel,
            countdownTimer = requireView().findViewById<CustomCountDownTimer>(R.id.countdownTimer),
            confirmButton = requireView().findViewById<Button>(R.id.confirmButton),
            dismissButton = requireView().findViewById<Button>(R.id.dismissButton)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        eventConfirmView.onDestroy()
    }

}
