/*
 * Joins process-level start events with activity tracking. Every change to the tracked top
 * activity is copied into the flow coordinator. On each process start, the started use case runs
 * with whichever activity is current.
 */
package com.seltalio.vigo.lifecycle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.seltalio.vigo.flow.AppFlowCoordinator

import kotlin.properties.Delegates

import timber.log.Timber

class AppLifecycleObserver(
    private val appStartedUseCase: AppStartedUseCase,
    private val appFlowCoordinator: AppFlowCoordinator
) : DefaultLifecycleObserver, ActivitiesLifecycleObserver {
    /**
     * The observer fires on every assignment, including the null set on pause, so the coordinator
     * drops its reference at the same moment.
     */
    override var topActivity: AppCompatActivity? by Delegates.observable<AppCompatActivity?>(null) { _, _, activity ->
        appFlowCoordinator.activity = activity
    }

    override fun onStart(owner: LifecycleOwner) {
        Timber.d("onStart")
        // If no AppCompatActivity is tracked when the process starts, nothing runs.
        topActivity?.let { appStartedUseCase.appStarted(it) }
    }
}
