/*
 * Shows the accident confirmation screen for one Event taken from the fragment arguments, counting
 * down until the ambulance view opens. onViewCreated reads the whole seconds left on the event,
 * then either starts the view model's countdown or opens the ambulance view at once. Each true
 * value from timeOutData redraws the count and image and lowers timeOutSecond by one; at zero the
 * countdown stops and the ambulance view opens. Sliding the confirm button stops the countdown and
 * takes the ok path instead.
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
import com.seltalio.vigo.common.model.extensions.timeLeft
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.R
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.widget.ConfirmSlideButtonAccident
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AccidentConfirmFragment : Fragment() {

    /**
     * Which of the three progress drawables updateCountDownView shows next; it moves 1 -> 2 -> 3
     * -> 1 on each call.
     */
    private var currentState = 1

    /**
     * Koin resolves this lazily on first use, passing the event from the arguments, so the
     * fragment must be built with newInstance before the view model is touched.
     */
    private val viewModel: EventConfirmationViewModel by viewModel {
        parametersOf(getEvent())
    }

    companion object {

        /**
         * Throws IllegalArgumentException when there are no arguments or nothing parcelable under
         * ARG_EVENT.
         */
        private fun AccidentConfirmFragment.getEvent(): Event {
            return arguments?.getParcelable(ARG_EVENT) ?: throw IllegalArgumentException("Missing 'event' in arguments")
        }

        private const val ARG_EVENT = "event"

        fun newInstance(event: Event): AccidentConfirmFragment {
            return AccidentConfirmFragment().apply {
                arguments = bundleOf(ARG_EVENT to event)
            }
        }
    }

    /**
     * Seconds still to show; set from the event in onViewCreated and lowered by the timeOutData
     * observer.
     */
    private var timeOutSecond: Long = 0


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_accident_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // timeLeft in whole seconds: 4500 ms becomes 4 s, and anything under 1000 ms becomes 0.
        timeOutSecond = getEvent().timeLeft.seconds

        // With no whole second left, the countdown is skipped and the ambulance view opens
        // straight away.
        if (timeOutSecond > 0) {
            viewModel.startCountDown()
        } else {
            viewModel.openAmbulanceView()
        }

        // The value is shown before it is lowered: starting at 3, the screen shows 3, 2 and then
        // 1, after which timeOutSecond reaches 0 and the ambulance view opens. False values change
        // nothing.
        viewModel.timeOutData.observe(viewLifecycleOwner, Observer { isTimerRunning ->
            if (isTimerRunning) {
                updateCountDownView(timeOutSecond)

                timeOutSecond -= 1

                if (timeOutSecond <= 0) {
                    viewModel.stopCountDown()
                    viewModel.openAmbulanceView()
                }
            }
        })



        // The slide ends the countdown before switching to the ok view, in the same order the
        // timeout branch uses before opening the ambulance view.
        requireView().findViewById<ConfirmSlideButtonAccident>(R.id.confirmSlideButton)
            .callback = {
                viewModel.stopCountDown()
                viewModel.openOkViewAndDismissEvent()
            }
    }

    /**
     * The first call shows ic_progress_third, the second ic_progress_second and the third
     * ic_progress_first, and then the cycle repeats.
     */
    private fun updateCountDownView(timeOutSecond: Long) {
        requireView().findViewById<TextView>(R.id.tvCount).let {
            it.text = timeOutSecond.toString()
        }

        // Cycles the countdown image through its three progress drawables
        when(currentState) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.ivCountDown)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_progress_third))
                currentState = 2
            }

            2 -> {
                requireView().findViewById<ImageView>(R.id.ivCountDown)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_progress_second))
                currentState = 3
            }

            3 -> {
                requireView().findViewById<ImageView>(R.id.ivCountDown)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_progress_first))
                currentState = 1
            }
        }
    }
}
