/*
 * Reports whether the app process as a whole is at least STARTED, meaning in the foreground.
 */
package com.seltalio.vigo.common.applifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

class AppLifecycle {

    private val lifecycle = ProcessLifecycleOwner.get().lifecycle

    val isStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
