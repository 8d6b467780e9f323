/*
 * Extends ViewAnimator with three children inflated from R.layout.action_button. Child 0 is cast
 * to Button, and children 1 and 2 are the loading and success faces. Click listeners and enabled
 * state go to that inner Button, not to the animator, so Form's enable and disable calls act on
 * the visible button.
 */
package com.seltalio.vigo.common.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ViewAnimator

import androidx.core.view.get

import com.seltalio.vigo.common.R

/**
 * The ActionButton can be displayed as an action, loading or success state.
 */
class ActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewAnimator(context, attrs) {

    companion object {
        private const val ACTION = 0
        private const val LOADING = 1
        private const val SUCCESS = 2
    }

    private val button
        get() = this[ACTION] as Button

    /**
     * Together with clickListener, this holds a listener until the inner Button exists.
     * passClickListener hands the listener over and clears it, so later calls pass straight
     * through.
     */
    private var initialized = false
    private var clickListener: OnClickListener? = null

    init {
        inflate(context, R.layout.action_button, this)

        context.obtainStyledAttributes(attrs, R.styleable.ActionButton, 0, 0)?.let {
            button.text = it.getString(R.styleable.ActionButton_android_text)
            it.recycle()
        }

        initialized = true
        passClickListener()
    }

    private fun passClickListener() {
        if (!initialized) return
        clickListener?.let { button.setOnClickListener(it) }
        clickListener = null
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
        passClickListener()
    }

    override fun setEnabled(enabled: Boolean) {
        button.isEnabled = enabled
    }

    override fun isEnabled() = button.isEnabled

    fun showButton() {
        displayedChild = ACTION
        // currentView is now the inner Button, so showing the action face always re-enables it,
        // even if it was disabled before.
        currentView.isEnabled = true
    }

    fun showLoading() {
        displayedChild = LOADING
    }

    fun showSuccess() {
        displayedChild = SUCCESS
    }
}
