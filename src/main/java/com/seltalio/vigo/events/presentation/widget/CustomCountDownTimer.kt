/*
 * Shows a countdown as text and drains a circular progress bar in step with it. A CountDownTimer
 * rewrites the text every 20 ms, while a ValueAnimator moves progress from progressMax to 0 over
 * the same duration. The duration comes from the seconds attribute or from setTime, and each of
 * these rebuilds the timer and resets the text and the bar. startTimer and stopTimer drive both
 * the timer and the animator together; on finish, both are zeroed and the listener is called.
 */
package com.seltalio.vigo.events.presentation.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seltalio.vigo.common.util.Milliseconds
import com.seltalio.vigo.events.R
import java.util.concurrent.TimeUnit

class CustomCountDownTimer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Null when no positive duration was given; setupTimer then treats it as 0 ms.
     */
    private var time: Milliseconds?
    private var onFinished: (() -> Unit)? = null
    private val progressMax = resources.getInteger(R.integer.custom_countdown_timer_progress_max)

    private val animator = ValueAnimator.ofInt(progressMax, 0).apply {
        // A null interpolator makes the animator linear, so progress falls at a constant rate
        // alongside the countdown.
        interpolator = null
        addUpdateListener { updateProgress(it.animatedValue as Int) }
    }

    init {
        inflate(context, R.layout.custom_countdown_timer, this)

        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.CustomCountDownTimer, defStyle, 0)
        // The default of -1 marks a missing attribute; zero or negative values leave time null.
        val initTime = attributes.getInteger(R.styleable.CustomCountDownTimer_seconds, -1).toLong()
        attributes.recycle()

        time = when {
            initTime > 0 -> Milliseconds(TimeUnit.SECONDS.toMillis(initTime))
            else -> null
        }

        setupTimer()
    }

    fun setTime(time: Milliseconds) {
        this.time = time
        setupTimer()
    }

    private fun setupTimer() {
        // This assignment runs from init, before the lateinit declaration below; that declaration
        // has no initializer, so nothing overwrites it.
        countdownTimer = object : CountDownTimer(time?.milliseconds ?: 0L, 20) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimer(millisUntilFinished)
            }

            override fun onFinish() {
                finishTimer()
            }
        }
        updateTimer(time?.milliseconds ?: 0L)
        updateProgress(progressMax)
        animator.duration = time?.milliseconds ?: 0L
    }

    private lateinit var countdownTimer: CountDownTimer

    fun setOnFinishListener(listener: (() -> Unit)?) {
        onFinished = listener
    }

    private fun updateTimer(millisUntilFinished: Long) {
        val textView = findViewById<TextView>(R.id.counter)
        textView.text = formatTime(millisUntilFinished)
    }

    private fun updateProgress(progress: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.meter)
        // Example with progressMax 100: at progress 100 the rotation is -450°, and at 25 it is
        // -180°, so the bar turns as it drains.
        progressBar.rotation = -progress.toFloat() / progressMax * 360f - 90f
        findViewById<ProgressBar>(R.id.meter).progress = progress
    }

    /**
     * The first field is whole seconds and the second is the milliseconds modulo 100; for example,
     * 5430 shows "05:30".
     */
    private fun formatTime(millisUntilFinished: Long) =
        String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished),
            millisUntilFinished % 100
        )

    fun startTimer() {
        countdownTimer.start()
        animator.start()
    }

    fun stopTimer() {
        countdownTimer.cancel()
        animator.cancel()
    }

    private fun finishTimer() {
        // Zeroes the text and the bar explicitly, because the last tick can leave a small
        // remaining value on screen.
        updateTimer(0L)
        findViewById<ProgressBar>(R.id.meter).progress = 0
        animator.cancel()
        onFinished?.invoke()
    }
}
