package com.seltalio.vigo.common.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The alert notification's dismiss action: stops the alarm sound and its timer and removes the
 * notification.
 */
class ActionReceiver : BroadcastReceiver(), KoinComponent {

    private val notificationHelper: NotificationHelper by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // The player is static on NotificationHelper. Clearing it after release keeps a released
        // player from being used again.
        NotificationHelper.mMediaPlayer?.release()
        NotificationHelper.mMediaPlayer = null
        notificationHelper.removeSoundHandler()
        // This must be the same id the alert was posted with, or the notification stays.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
