package com.seltalio.vigo.cloudmessages

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.seltalio.vigo.awaiting
import com.seltalio.vigo.cloudmessages.service.VigoFCMService
import com.seltalio.vigo.common.notification.NOTIFICATION_ID
import com.seltalio.vigo.common.notification.NotificationHelper
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.AuthRepository
import com.seltalio.vigo.domain.repository.UserRepository
import com.seltalio.vigo.domain.result.getOrNull
import com.seltalio.vigo.newProcess
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowMediaPlayer

/** C1 and E8: push messages through VigoFCMService, with the stand-in server logged in as a demo user. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = newProcess()
    private val app = RuntimeEnvironment.getApplication()
    private val users get() = app.getKoin().get<UserRepository>()
    /**
     * The box's beacon UUID that scan messages name; reversed, it serves as some other beacon's
     * UUID.
     */
    private val beacon = "f7826da6-4fa2-4e98-8024-bc5b71e0893e"

    @Before
    fun logIn() = runBlocking { app.getKoin().get<AuthRepository>().demoLogin("ann@vigo.example"); Unit }

    @After
    fun stop() = server.stop()

    /** Hands the message to the service as Firebase does, off the main thread, which runs meanwhile. */
    private fun push(vararg data: Pair<String, String>) {
        // A fresh service is set up for each message.
        val service = Robolectric.setupService(VigoFCMService::class.java)
        val message = RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } })
        awaiting { service.onMessageReceived(message) }
    }

    /**
     * Title and body are built from the action, so each shown notification can be matched to its
     * alert.
     */
    private fun alert(action: String, id: String) = push("action" to action, "push_notification_id" to id,
        "notification_title" to "$action title", "notification_body" to "$action body")

    @Test
    fun eachParsedMessageIsAcknowledgedAndEachAlertNotifies() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        listOf("other_alert", "message_alert", "accident_alert", "theft_alert").forEachIndexed { index, action ->
            alert(action, "p$index")
            // Each alert adds a notification, so the last one is the alert just sent.
            val shown = notifications.allNotifications.last()
            assertEquals("event_alerts", shown.channelId)
            assertEquals("$action title", shown.extras.getString("android.title"))
        }
        // silent_test carries no title or body and is still acknowledged, as p4.
        push("action" to "silent_test", "push_notification_id" to "p4")
        // A message that does not parse is neither acknowledged nor shown.
        push("action" to "accident_alert", "push_notification_id" to "p5")
        // p5 is missing: the accident_alert without title and body did not parse.
        assertEquals(setOf("p0", "p1", "p2", "p3", "p4"), server.pushAcknowledgements.keys)
    }

    @Test
    fun anAlertInTheBackgroundRingsForAMinuteThenGoes() {
        // No screen of the app is in front; the alarm sound is on, as it is by default.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo()
            .apply { pkgList = arrayOf(app.packageName); importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
        // The alarm tone plays, for an hour if nothing stops it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        alert("theft_alert", "p0")
        // Kept so the test can check this player is released once the second alert rings.
        val first = NotificationHelper.mMediaPlayer!!
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The ringing notification is ongoing, so it cannot be swiped away while the tone plays.
        assertTrue(notifications.getNotification(NOTIFICATION_ID).flags and Notification.FLAG_ONGOING_EVENT != 0)
        // A second alert half a minute on silences the first sound and rings a minute of its own.
        shadowMainLooper().idleFor(Duration.ofSeconds(30))
        alert("theft_alert", "p1")
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        // The second alert came at 30 s; at 89 s the notification is still there, though the first
        // alert's minute ended at 60 s.
        shadowMainLooper().idleFor(Duration.ofSeconds(59))
        assertNotNull(notifications.getNotification(NOTIFICATION_ID))
        // At 91 s, 61 s after the second alert, its minute is over and the notification is gone.
        shadowMainLooper().idleFor(Duration.ofSeconds(2))
        assertNull(notifications.getNotification(NOTIFICATION_ID))
    }

    /**
     * 4660 and 22136 are 0x1234 and 0x5678, the major and minor written into the advertisements
     * below.
     */
    private fun scanFor(eventId: Id, seconds: Int) = push("action" to "proximity_scan", "push_notification_id" to "scan",
        "event_id" to eventId.id, "box_beacon_uuid" to beacon, "box_beacon_major" to "4660", "box_beacon_minor" to "22136",
        "duration" to "$seconds")

    /** An iBeacon's advertisement, as the radio hands it to a scan. */
    private fun advertisement(uuid: String, minor: String): ScanResult {
        // The UUID goes in as 32 hex digits without dashes, then major "1234", then the given
        // minor.
        val payload = "0201061AFF4C000215" + uuid.replace("-", "") + "1234" + minor + "C5"
        // Every two hex digits make one byte.
        val bytes = payload.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        return ScanResult(device, ScanRecord.parseFromBytes(bytes), -60, 0)
    }

    private fun accident(): Id = runBlocking {
        val userId = users.getCurrentUser().getOrNull()!!.id
        users.reportAccident(userId, System.currentTimeMillis())
        users.getEvents(userId).getOrNull()!!.first().id
    }

    @Test
    fun aProximityScanDismissesTheEventOnlyWhenTheBoxBeaconIsNear() {
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        // The beacons in range, as the radio reports them to a scan that filters for them.
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // The right major and minor, but another UUID: this must not count as the box.
        scanner.addScanResult(advertisement(beacon.reversed(), "5678"))
        // The right UUID, but the wrong minor: this must not count either.
        scanner.addScanResult(advertisement(beacon, "9999"))

        val absent = accident()
        // One second of scanning with only non-matching beacons in range leaves the event
        // undismissed.
        scanFor(absent, seconds = 1)
        assertFalse(server.dismissals.containsKey(absent.id))

        scanner.addScanResult(advertisement(beacon, "5678"))
        val near = accident()
        scanFor(near, seconds = 10)
        assertEquals(2, server.dismissals[near.id])
        // Only this test's scan messages were pushed, all with id "scan", so that is the one key
        // acknowledged.
        assertEquals(setOf("scan"), server.pushAcknowledgements.keys)
    }
}
