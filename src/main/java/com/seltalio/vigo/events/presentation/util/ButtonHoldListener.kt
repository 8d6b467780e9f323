/*
 * Turns a press-and-hold on a view into timed callbacks: pressing starts a countdown that calls
 * tickAction about once per second and finishAction once the whole duration has passed, while
 * lifting the finger or a cancelled gesture cancels it.
 */
package com.seltalio.vigo.events.presentation.util

import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import com.github.ajalt.timberkt.d
import com.seltalio.vigo.common.util.Seconds

class ButtonHoldListener constructor(
    seconds: Seconds,
    private val tickAction: () -> Unit,
    private val finishAction: () -> Unit,
) : View.OnTouchListener {

    /**
     * Assigned from init through setupTimer, so it is set before any touch event arrives.
     */
    private lateinit var countdownTimer: CountDownTimer

    init {
        setupTimer(seconds)
    }

    private fun setupTimer(seconds: Seconds) {
        countdownTimer = object : CountDownTimer(
            seconds.milliseconds, Seconds(1).milliseconds
        ) {
            override fun onTick(millisUntilFinished: Long) {
                tickAction()
            }

            override fun onFinish() {
                finishAction()
            }
        }
    }

    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        when (motionEvent?.action) {
            MotionEvent.ACTION_DOWN -> {
                startTimer()
                d { "action down" }
            }

            MotionEvent.ACTION_UP -> {
                // On release the click is still performed, so a short tap keeps normal click
                // behaviour.
                view?.performClick()
                stopTimer()
                d { "action up" }
            }

            MotionEvent.ACTION_CANCEL -> stopTimer()
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    private fun startTimer() {
        countdownTimer.start()
    }

    private fun stopTimer() {
        countdownTimer.cancel()
    }
}
