/*
 * A SeekBar slide-to-confirm variant that also swaps its progress drawable. An accepted drag
 * switches to the "new" drawable. A release past END_PROGRESS fires the callback and keeps that
 * drawable. A shorter release snaps progress back to START_PROGRESS and restores the "normal"
 * drawable.
 */
package com.seltalio.vigo.events.presentation.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.BounceInterpolator
import android.widget.SeekBar
import com.seltalio.vigo.events.R

class ConfirmSlideButtonAccident @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SeekBar(context, attrs, defStyle) {

    var callback: (() -> Unit)? = null

    private val propertyValuesHolder = PropertyValuesHolder.ofInt("progress", 1, 0)
    private val animator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder).apply {
        // With zero duration the reset lands at its end value at once, so the bounce interpolator
        // has no visible effect.
        this.duration = 0
        this.interpolator = BounceInterpolator()
    }

    init {
        this.progress = START_PROGRESS
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only start sliding when the touch begins on the thumb
                if (!thumb.bounds.contains(event.x.toInt(), event.y.toInt())) {
                    return false
                }
                super.onTouchEvent(event)
                // The drawable is swapped only after the thumb check passes, so touches off the
                // thumb leave the look unchanged.
                this.progressDrawable =
                    resources.getDrawable(R.drawable.confirm_slide_button_progress_new)
            }
            MotionEvent.ACTION_UP -> {
                // Example: released at 93, the callback fires and the "new" drawable stays;
                // released at 92, progress goes from 92 to 9 and the "normal" drawable returns.
                if (progress > END_PROGRESS) {
                    callback?.invoke()
                } else {
                    propertyValuesHolder.setIntValues(progress, START_PROGRESS)
                    animator.start()
                    this.progressDrawable =
                        resources.getDrawable(R.drawable.confirm_slide_button_progress_normal)
                }
            }
            else -> super.onTouchEvent(event)
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    companion object {
        private const val START_PROGRESS = 9
        private const val END_PROGRESS = 92
    }
}
