/*
 * A SeekBar used as a slide-to-confirm control. A drag can only start on the thumb. On release,
 * the callback fires if progress passed END_PROGRESS; otherwise progress bounces back to
 * START_PROGRESS. One animator and property holder are reused for every reset.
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

class ConfirmSlideButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SeekBar(context, attrs, defStyle) {

    var callback: (() -> Unit)? = null

    /**
     * The 0 to 0 range is a placeholder; each short release rewrites the range on this same holder
     * before starting the animator.
     */
    private val propertyValuesHolder = PropertyValuesHolder.ofInt("progress", 0, 0)
    private val animator = ObjectAnimator.ofPropertyValuesHolder(this, propertyValuesHolder).apply {
        this.duration = 500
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
            }
            MotionEvent.ACTION_UP -> {
                // Example: released at 96, the callback fires; released at 95 or lower, progress
                // animates from that value to 4 over 500 ms. The SeekBar's own release handling is
                // not run in either case.
                if (progress > END_PROGRESS) {
                    callback?.invoke()
                } else {
                    propertyValuesHolder.setIntValues(progress, START_PROGRESS)
                    animator.start()
                }
            }
            else -> super.onTouchEvent(event)
        }
        // Returning true after an accepted down keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animator from changing progress after the view has left the window.
        animator.cancel()
    }

    companion object {
        private const val START_PROGRESS = 4
        private const val END_PROGRESS = 95
    }
}
