/*
 * Drives a confirm-or-dismiss screen for a single event. Confirm and dismiss calls run through the
 * use case in a coroutine, and only a Result.Success fires the matching callback; a Failure ends
 * the call with no callback. A Handler loop posts true to timeOutData once per second between
 * startCountDown and stopCountDown, and onCleared stops the loop so it cannot outlive the view
 * model.
 */
package com.seltalio.vigo.events.presentation.common

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seltalio.vigo.common.presentation.CoroutineViewModel
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.launch

class EventConfirmationViewModel(
    private val event: Event,
    private val confirmationUseCase: EventConfirmationUseCase,
    private val onEventConfirmed: () -> Unit,
    private val onEventDismissed: () -> Unit,
    val openOkView: () -> Unit,
    val showAmbulanceView: () -> Unit
) : CoroutineViewModel() {

    private val timeOutCounter = MutableLiveData<Boolean>()
    /**
     * Handler() with no argument binds to the looper of the constructing thread, so the view model
     * must be built on a thread that has one, normally the main thread.
     */
    var timeOutHandler: Handler = Handler()

    // Posts a tick every second until stopCountDown() removes it
    var timeOutRunnable: Runnable = object : Runnable {
        override fun run() {
            // postValue may be called from any thread; if several values are posted before the
            // main thread handles them, observers receive only the last one.
            timeOutCounter.postValue(true)
            timeOutHandler.postDelayed(this, 1000)
        }
    }

    val timeOutData: LiveData<Boolean>
        get() = timeOutCounter

    fun countdownFinished() {
        onEventConfirmed()
    }

    fun openAmbulanceView() {
        showAmbulanceView()
    }

    fun confirmEvent() {
        launch {
            when (confirmationUseCase.confirm(event.id)) {
                is Result.Success -> {
                    onEventConfirmed()
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun dismissEvent() {
        launch {
            when (confirmationUseCase.dismiss(event.id)) {
                is Result.Success -> {
                    onEventDismissed()
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun goToHomeView() {
        onEventDismissed()
    }

    /**
     * Dismisses the event through the use case like dismissEvent, but on success opens the OK view
     * instead of calling onEventDismissed.
     */
    fun openOkViewAndDismissEvent() {
        launch {
            when (confirmationUseCase.dismiss(event.id)) {
                is Result.Success -> {
                    openOkView()
                }
                is Result.Failure -> {
                }
            }
        }
    }

    fun startCountDown() {
        // A zero delay makes the first tick arrive at once; after that the runnable reposts itself
        // every 1000 ms.
        timeOutHandler.postDelayed(timeOutRunnable, 0)
    }

    fun stopCountDown() {
        timeOutHandler.removeCallbacks(timeOutRunnable)
    }

    override fun onCleared() {
        super.onCleared()
        stopCountDown()
    }
}
