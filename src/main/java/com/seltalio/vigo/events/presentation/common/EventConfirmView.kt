/*
 * Connects an event's confirm and dismiss buttons and its countdown timer to the view model as
 * soon as it is constructed. Each button gets a three-second hold listener that vibrates briefly
 * on each tick and then vibrates and confirms or dismisses. The timer runs for the event's
 * remaining time and reports countdownFinished when it ends. The owner calls onDestroy to detach
 * the finish listener.
 */
package com.seltalio.vigo.events.presentation.common

import android.view.View

import com.seltalio.vigo.common.model.extensions.timeLeft
import com.seltalio.vigo.common.presentation.util.VibrationHelper
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.presentation.util.ButtonHoldListener
import com.seltalio.vigo.events.presentation.widget.CustomCountDownTimer

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class EventConfirmView(
    event: Event,
    private val viewModel: EventConfirmationViewModel,
    private val countdownTimer: CustomCountDownTimer,
    confirmButton: View,
    dismissButton: View,
) : KoinComponent {

    private val vibrationHelper: VibrationHelper by inject()
    private val confirmButtonTouchListener: View.OnTouchListener =
        ButtonHoldListener(Seconds(3), { onButtonTick() }, { onConfirmButtonClicked() })
    private val dismissButtonTouchListener: View.OnTouchListener =
        ButtonHoldListener(Seconds(3), { onButtonTick() }, { onDismissButtonClicked() })

    init {
        confirmButton.setOnTouchListener(confirmButtonTouchListener)
        dismissButton.setOnTouchListener(dismissButtonTouchListener)

        val timeLeft = event.timeLeft
        // Zero or negative remaining time skips the timer and reports the end at once.
        if (timeLeft.milliseconds > 0)
            countdownTimer.apply {
                setTime(timeLeft)
                setOnFinishListener { viewModel.countdownFinished() }
                startTimer()
            }
        else
            countdownTimer.post { viewModel.countdownFinished() }
    }

    fun onDestroy() {

        // Only the finish listener is cleared; the timer itself is not stopped here.
        countdownTimer.setOnFinishListener(null)
    }

    private fun onButtonTick() {

        // Gives short feedback on each tick of either hold listener.
        vibrationHelper.vibrateOnce(100)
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
