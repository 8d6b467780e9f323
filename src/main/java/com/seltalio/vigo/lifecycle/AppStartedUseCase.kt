/*
 * Decides what happens each time the app comes to the foreground. An authenticated user triggers a
 * background check for active events. Otherwise the no-longer-authenticated callback runs. The
 * callback is skipped when the top activity is already the authentication screen, so showing that
 * screen does not fire it again.
 */
package com.seltalio.vigo.lifecycle

import androidx.appcompat.app.AppCompatActivity

import com.seltalio.vigo.authentication.presentation.AuthenticationActivity
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.events.domain.CheckActiveEventsUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class AppStartedUseCase(
    private val authRepository: AuthRepository,
    private val checkActiveEventsUseCase: CheckActiveEventsUseCase,
    private val onNoLongerAuthenticated: () -> Unit
) {
    fun appStarted(topActivity: AppCompatActivity) {
        Timber.d("App started")
        if (authRepository.authenticated()) {
            checkEvents()
        } else if (topActivity !is AuthenticationActivity) {
            onNoLongerAuthenticated()
        }
    }

    private fun checkEvents() {
        Timber.d("Checking events")
        // Each call builds a new scope on the Default dispatcher that no lifecycle cancels. Launch
        // returns at once, so appStarted never waits for the event check.
        CoroutineScope(Dispatchers.Default).launch {
            checkActiveEventsUseCase.checkAndShowActiveEvent()
        }
    }
}
