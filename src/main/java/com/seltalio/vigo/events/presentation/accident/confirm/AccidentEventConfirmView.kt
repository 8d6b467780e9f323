package com.seltalio.vigo.events.presentation.accident.confirm

import android.view.View
import com.seltalio.vigo.common.presentation.util.VibrationHelper
import com.seltalio.vigo.common.util.Milliseconds
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.util.ButtonHoldListener
import com.seltalio.vigo.events.presentation.widget.CustomCountDownTimer
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class AccidentEventConfirmView(
    event: Event,
    private val viewModel: EventConfirmationViewModel,
    private val countdownTimer: CustomCountDownTimer
) : KoinComponent {

    private val vibrationHelper: VibrationHelper by inject()

    /**
     * Each hold listener fires its action only after the button is held for 3 seconds, calling
     * onButtonTick while it is held.
     */
    private val confirmButtonTouchListener: View.OnTouchListener = ButtonHoldListener(Seconds(3),
        onTick = { onButtonTick() },
        onButtonHeld = { onConfirmButtonClicked() }
    )

    private val dismissButtonTouchListener: View.OnTouchListener = ButtonHoldListener(Seconds(3),
        onTick = { onButtonTick() },
        onButtonHeld = { onDismissButtonClicked() }
    )



    init {
        // Fixed 30 second window before the ambulance view opens
        val timeLeft = 30000L
        if (timeLeft > 0) {
            with (countdownTimer) {
                setTime(Milliseconds(timeLeft))
                setOnFinishListener { viewModel.openAmbulanceView() }
                startTimer()
            }
        } else {
            // Posting delays the navigation until after construction, rather than navigating while
            // this object is still being built.
            countdownTimer.post { viewModel.openAmbulanceView() }
        }
    }

    /**
     * Clears the finish listener so a timer that outlives this view cannot open the ambulance view
     * afterwards.
     */
    fun onDestroy() {
        countdownTimer.setOnFinishListener(null)
    }

    private fun onButtonTick() {
        // A short 100 ms pulse on each tick, kept apart from the default-length pulse given on the
        // final action.
        vibrationHelper.vibrateOnce(vibrationDuration = 100)
    }

    private fun onConfirmButtonClicked() {
        vibrationHelper.vibrateOnce()
        viewModel.confirmEvent()
    }

    private fun onDismissButtonClicked() {
        vibrationHelper.vibrateOnce()
        viewModel.dismissEvent()
    }

}
