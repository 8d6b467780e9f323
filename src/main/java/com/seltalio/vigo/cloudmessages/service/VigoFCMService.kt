package com.seltalio.vigo.cloudmessages.service

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.seltalio.vigo.cloudmessages.domain.NewCloudMessagesTokenUseCase
import com.seltalio.vigo.cloudmessages.model.Notification
import com.seltalio.vigo.cloudmessages.model.ProximityScan
import com.seltalio.vigo.cloudmessages.model.SilentTestMessage
import com.seltalio.vigo.cloudmessages.model.VigoPushMessage
import com.seltalio.vigo.cloudmessages.model.parsePushMessage
import com.seltalio.vigo.common.util.Flavor
import com.seltalio.vigo.domain.repository.PushNotificationRepository
import com.seltalio.vigo.events.domain.showPushNotificationUseCase
import com.seltalio.vigo.events.proximityscan.ProximityScanUseCase
import com.seltalio.vigo.home.presentation.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject
import timber.log.Timber

class VigoFCMService : FirebaseMessagingService() {

    private val newCloudMessagesTokenUseCase: NewCloudMessagesTokenUseCase by inject()
    private val proximityScanUseCase: ProximityScanUseCase by inject()
    private val showPushNotificationUseCase: showPushNotificationUseCase by inject()
    private val pushNotificationRepository: PushNotificationRepository by inject()
    private val homeViewModel: HomeViewModel by inject()

    private var isBeaconFound = false

    override fun onNewToken(token: String) {
        // The passed token is not used; the use case is only triggered to handle the new token.
        newCloudMessagesTokenUseCase.execute()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val vigoMessage: VigoPushMessage =
            try {
                parsePushMessage(message.data)
            } catch (ex: Exception) {
                Timber.e(ex)
                // A payload that fails to parse is only logged; nothing is acknowledged or shown.
                return
            }

        // Sent before dispatching, so every message that parses is acknowledged, including silent
        // test messages and proximity scans skipped on SmartTrack.
        acknowledgeNotificationReceived(vigoMessage)

        when (vigoMessage) {
            is SilentTestMessage -> {
                // TODO Que deberiamos hacer con este mensaje?
            }

            is Notification -> {
                showPushNotificationUseCase.execute(
                    notificationTitle = vigoMessage.title,
                    notificationBody = vigoMessage.body,
                    soundAlarm = vigoMessage.soundAlarm
                )
            }

            is ProximityScan -> {
                // SmartTrack builds ignore proximity scans, though the message was already
                // acknowledged above.
                if (Flavor.isSmartTrack()) return
                // Waits for both steps in order, so the scan starts only after location sending
                // has been requested; the result is kept in isBeaconFound.
                runBlocking {
                    homeViewModel.startSendLocation(vigoMessage.eventId)
                    isBeaconFound = proximityScanUseCase.scan(
                        eventId = vigoMessage.eventId,
                        vigoMessage.beacon,
                        duration = vigoMessage.duration
                    )
                }
            }
        }
    }

    private fun acknowledgeNotificationReceived(message: VigoPushMessage) {
        // Blocks the message callback until the receipt call returns, so the acknowledgement is
        // not left running after this method exits.
        runBlocking {
            pushNotificationRepository.pushNotificationReceived(
                pushNotificationId = message.id,
                locationEnabled = isLocationEnabled()
            )
        }
    }

    private fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isLocationEnabled
        } else {
            // Before Android P, LOCATION_MODE 0 means location is off; a missing setting falls
            // back to 0 and is reported as disabled.
            return Settings.Secure.getInt(applicationContext.contentResolver, Settings.Secure.LOCATION_MODE, 0) != 0
        }
    }

}
