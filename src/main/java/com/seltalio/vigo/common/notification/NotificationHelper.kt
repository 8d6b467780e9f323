/*
 * Posts high-priority event alert notifications and, when asked, rings a looping alarm sound for a
 * limited time. createNotificationChannels has to run before alerts can appear on Android O and
 * later, because the builder posts to the event_alerts channel. showNotificationForEventAlert
 * builds the notification. If sound is requested, the is_alarm_on preference is set and the app is
 * not in the foreground, it also adds a dismiss action, makes the notification ongoing and starts
 * the sound. The MediaPlayer sits in the companion object and is shared by all instances. Each
 * instance keeps its own Handler and one-second tick count, and after repeatingTime ticks it
 * releases the sound and cancels the notification.
 */
package com.seltalio.vigo.common.notification

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.seltalio.vigo.common.R
import com.seltalio.vigo.common.util.preference.PrefManager

private const val CHANNEL_ID_EVENT_ALERTS = "event_alerts"
/**
 * Every alert uses this one id, so a new alert replaces the one shown before and the tick can
 * cancel it by the same id.
 */
const val NOTIFICATION_ID = 1001

class NotificationHelper(private val context: Context) {

    companion object {
        /**
         * Because this is shared, one helper instance can release a player that another instance
         * started.
         */
        var mMediaPlayer: MediaPlayer? = null

    }

    /**
     * Counts the ticks since the sound started and goes back to 0 whenever the handler is cleared.
     */
    private var soundSecond = 0
    /**
     * This is the number of one-second ticks before the sound stops, so about 60 seconds.
     */
    private val repeatingTime = 60
    /**
     * Handler() with no argument binds to the calling thread's Looper, so the helper has to be
     * built on a thread that has one, such as the main thread.
     */
    val soundHandler = Handler()

    /**
     * Only pending ticks are cancelled here, and the player is left as it is.
     */
    fun removeSoundHandler() {
        soundHandler.removeCallbacks(soundRunnable)
        soundSecond = 0
    }


    fun createNotificationChannels() {
        // Channels exist only from API 26 on, and NotificationCompat ignores the channel id on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val name = this.context.getString(R.string.notification_channel_event_alerts_name)
        val description =
            this.context.getString(R.string.notification_channel_event_alerts_description)

        val channel =
            NotificationChannel(CHANNEL_ID_EVENT_ALERTS, name, NotificationManager.IMPORTANCE_HIGH)
        channel.description = description

        val notificationManager =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }

    fun showNotificationForEventAlert(
        title: String,
        text: String,
        targetActivity: Class<AppCompatActivity>,
        playAlertSound: Boolean = false
    ) {
        // NEW_TASK together with CLEAR_TASK opens targetActivity as the root of a fresh task and
        // drops any activities already in it.
        val intent = Intent(this.context, targetActivity).apply {
            this.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0)

        val notificationBuilder = NotificationCompat.Builder(
            this.context,
            CHANNEL_ID_EVENT_ALERTS
        )
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(ContextCompat.getColor(this.context, R.color.accent))
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val isInBackground = isAppInBackground()
        val alertSound = PrefManager.getBoolean(this.context, "is_alarm_on")

        // All three checks must hold. For example, with the app in the foreground only a plain,
        // auto-cancelling notification is posted and no sound plays.
        if (playAlertSound && alertSound && isInBackground) {
            val cancelIntent = Intent(this.context, ActionReceiver::class.java)
            cancelIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            cancelIntent.putExtra("action", "actionName")
            // Tapping Dismiss broadcasts the intent to ActionReceiver with the extra
            // action=actionName, and FLAG_UPDATE_CURRENT refreshes the extras of an existing
            // pending intent with request code 222.
            val cancelPendingIntent =
                PendingIntent.getBroadcast(
                    this.context,
                    222,
                    cancelIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            notificationBuilder.addAction(
                R.drawable.ic_notification,
                this.context.getString(R.string.dismiss_alert),
                cancelPendingIntent
            )
            // An ongoing notification can't be swiped away, so it stays until the dismiss action,
            // a tap, or the tick's cancel removes it.
            notificationBuilder.setOngoing(true)
            playAlertSound()
        }

        val notificationManagerCompat = NotificationManagerCompat.from(this.context)
        notificationManagerCompat.notify(NOTIFICATION_ID, notificationBuilder.build())

    }


    private fun playAlertSound() {
        // Prefers the default alarm sound, then the notification sound, then the ringtone, and
        // takes the first Uri that isn't null.
        var notification: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        if (notification == null) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            if (notification == null) notification =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        }
        // mMediaPlayer lives in the companion object; a player still ringing for an earlier alert is
        // released first.
        mMediaPlayer?.release()
        // MediaPlayer.create returns null when no player can be made, and the safe calls below
        // allow for that.
        mMediaPlayer = MediaPlayer.create(this.context, notification)
        mMediaPlayer?.isLooping = true
        mMediaPlayer?.start()
        startTimeCounting()
    }

    private fun startTimeCounting() {
        // A zero delay runs the first tick on the next loop pass; soundRunnable then reschedules
        // itself every 1000 ms.
        // An earlier alert's count ends, so this alert rings its full time.
        removeSoundHandler()
        soundHandler.postDelayed(soundRunnable, 0)
    }

    // Ticks once per second and stops the looping alert sound after repeatingTime seconds
    var soundRunnable: Runnable = object : Runnable {
        override fun run() {
            // With repeatingTime at 60, the ticks at 0 to 59 seconds raise the count to 60, and
            // the tick at about 60 seconds stops the sound.
            if (soundSecond >= repeatingTime) {
                mMediaPlayer?.release()
                removeSoundHandler()
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The ongoing alert posted above goes with its sound.
                notificationManager.cancel(NOTIFICATION_ID)
                return
            } else {
                soundSecond++
                soundHandler.postDelayed(this, 1000)
            }
        }
    }


    /**
     * Returns false only when some process at foreground importance lists this app's package; in
     * every other case the app counts as in the background.
     */
    private fun isAppInBackground(): Boolean {
        var isInBackground = true
        val am = this.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = am.runningAppProcesses
        for (processInfo in runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                val activeProcesses = processInfo.pkgList
                for (activeProcess in activeProcesses) {
                    if (activeProcess == this.context.packageName) isInBackground = false
                }
            }
        }
        return isInBackground
    }

}
