/*
 * Makes a ViewModel its own coroutine scope, so coroutines it launches run on the main dispatcher
 * under one parent job that lives as long as the ViewModel.
 */
package com.seltalio.vigo.common.presentation

import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class CoroutineViewModel : ViewModel(), CoroutineScope {
    private val parentJob = Job()

    override val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    override fun onCleared() {
        super.onCleared()

        // Cancelling the parent job cancels every coroutine launched in this scope, so no work
        // continues after the ViewModel is cleared.
        parentJob.cancel()
    }
}
