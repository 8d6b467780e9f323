/*
 * Shows an ambulance countdown screen for one event and works through a view model created with
 * that event. Each time the view is created it starts the view model's countdown and wires the
 * slide button to stop it, open the OK view and dismiss the event. Each true value from
 * timeOutData moves the countdown image on by one step. Build it through newInstance so the event
 * is present in the arguments.
 */
package com.seltalio.vigo.events.presentation.accident.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.widget.ConfirmSlideButtonAccident

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AmbulanceView : Fragment() {

    /**
     * The event is read from the arguments on every access, and an IllegalArgumentException is
     * thrown if it is missing, so the view model's first use fails the same way.
     */
    private val event: Event
        get() = arguments?.getParcelable<Event>(ARG_EVENT)
            ?: throw IllegalArgumentException("Missing 'event' in arguments")
    /**
     * Koin builds the view model lazily on first use and passes the event to it as a parameter.
     */
    private val viewModel: EventConfirmationViewModel by viewModel { parametersOf(event) }
    /**
     * Holds which image to show next, from 1 to 3; a plain field, so each new fragment instance
     * starts again at 1.
     */
    private var currentState = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ambulance_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation, so a recreated view calls startCountDown again.
        viewModel.startCountDown()
        // The countdown is stopped before the view model opens the OK view and dismisses the
        // event.
        requireView().findViewById<ConfirmSlideButtonAccident>(R.id.confirmSlideButtonAmbulance)
                .callback = {
                    viewModel.stopCountDown()
                    viewModel.openOkViewAndDismissEvent()
                }

        // False values are ignored, and each true value advances the image exactly one step.
        viewModel.timeOutData.observe(viewLifecycleOwner, Observer { isTimerRunning ->
            if (isTimerRunning) {
                updateAmbulanceView()
            }
        })
    }

    private fun updateAmbulanceView() {
        // Starting from 1, the first three ticks show the third, second and first image in turn,
        // leaving currentState at 2, 3 and then 1, so the cycle repeats.
        when (currentState) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivAmbulanceCountDown)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_ambulance_progress_third))
                currentState += 1
            }
            2 -> {
                requireView().findViewById<ImageView>(R.id.ivAmbulanceCountDown)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_ambulance_progress_second))
                currentState += 1
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.ivAmbulanceCountDown)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_ambulance_progress_first))
                currentState = 1
            }
        }
    }

    companion object {
        /**
         * Puts the event into the arguments under ARG_EVENT, which the event getter reads back.
         */
        fun newInstance(event: Event) = AmbulanceView().apply {
            arguments = bundleOf(ARG_EVENT to event)
        }

        private const val ARG_EVENT = "event"
    }
}
