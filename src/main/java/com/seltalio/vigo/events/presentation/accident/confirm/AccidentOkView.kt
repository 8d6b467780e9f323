/*
 * Shows the ok screen after an accident is confirmed, bound to an event-scoped
 * EventConfirmationViewModel like the confirm screen. The countdown starts as soon as the view
 * exists, and each true value from timeOutData cycles the check image through three drawables.
 * Nothing here acts when the countdown ends; only the close button leaves the screen, stopping the
 * countdown and going to the home view.
 */
package com.seltalio.vigo.events.presentation.accident.confirm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AccidentOkView : Fragment() {

    /**
     * Next check drawable to show; it moves 1 -> 2 -> 3 -> 1.
     */
    private var currentState = 1

    /**
     * Koin resolves this lazily with the event from the arguments, so the fragment must be created
     * through newInstance.
     */
    private val viewModel: EventConfirmationViewModel by viewModel {
        parametersOf(getEvent())
    }

    companion object {
        /**
         * Throws IllegalArgumentException when the arguments lack a parcelable under ARG_EVENT.
         */
        private fun AccidentOkView.getEvent(): Event {
            return arguments?.getParcelable(ARG_EVENT) ?: throw IllegalArgumentException("Missing 'event' in arguments")
        }

        private const val ARG_EVENT = "event"

        fun newInstance(event: Event): AccidentOkView {
            return AccidentOkView().apply {
                arguments = bundleOf(ARG_EVENT to event)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater,
                                container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accident_ok_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.startCountDown()

        // The countdown is stopped first, matching the order the confirm screen uses before it
        // navigates.
        requireView().findViewById<TextView>(R.id.closeButton).setOnClickListener {
            viewModel.stopCountDown()
            viewModel.goToHomeView()
        }

        // False values are ignored, so the image advances only while the timer reports running.
        viewModel.timeOutData.observe(viewLifecycleOwner, Observer { isTimerRunning ->
            if (isTimerRunning) {
                updateOkView()
            }
        })
    }

    // Cycles the check image through its three progress drawables
    private fun updateOkView() {
        // The first call shows ic_check_progress_third, then ic_check_progress_second, then
        // ic_check_progress_first, and then the cycle repeats.
        when(currentState) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivOkView)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_progress_third))
                currentState = 2
            }

            2 -> {
                requireView().findViewById<ImageView>(R.id.ivOkView)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_progress_second))
                currentState = 3
            }

            3 -> {
                requireView().findViewById<ImageView>(R.id.ivOkView)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_progress_first))
                currentState = 1
            }
        }
    }
}
