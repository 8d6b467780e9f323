/*
 * Posts an event alert notification targeting the activity class looked up by name, then runs the
 * active-event check so a foreground app also shows the event.
 */
package com.seltalio.vigo.events.domain

import com.seltalio.vigo.common.notification.NotificationHelper
import com.seltalio.vigo.common.presentation.navigation.getActivityClass

import kotlinx.coroutines.runBlocking

class showPushNotificationUseCase(
    private val notificationHelper: NotificationHelper,
    private val checkActiveEventsUseCase: CheckActiveEventsUseCase,
) {
    fun execute(
        notificationTitle: String,
        notificationBody: String,
        soundAlarm: Boolean,
    ) {
        notificationHelper.showNotificationForEventAlert(
            notificationTitle,
            notificationBody,
            getActivityClass("main.presentation.MainActivity"),
            soundAlarm,
        )
        // runBlocking holds the calling thread until the suspend check returns, so execute stays
        // synchronous.
        runBlocking {
            checkActiveEventsUseCase.checkAndShowActiveEvent()
        }
    }
}
