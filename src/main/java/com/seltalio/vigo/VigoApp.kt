/*
 * Boots the app process: it configures logging, starts Koin dependency injection with all the
 * feature modules, then uses injected services to create notification channels, attach one
 * lifecycle observer and send device data in the background. The injected fields are lazy, so
 * their first read has to come after startKoin.
 */
package com.seltalio.vigo

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.seltalio.vigo.authentication.authenticationModule
import com.seltalio.vigo.bikesetup.bikeSetupModule
import com.seltalio.vigo.boxsetup.boxSetupModule
import com.seltalio.vigo.cloudmessages.cloudMessagesModule
import com.seltalio.vigo.common.commonModule
import com.seltalio.vigo.common.domain.device.SendDeviceDataUseCase
import com.seltalio.vigo.common.notification.NotificationHelper
import com.seltalio.vigo.companion.companionModule
import com.seltalio.vigo.data.dataModule
import com.seltalio.vigo.events.eventsModule
import com.seltalio.vigo.home.homeModule
import com.seltalio.vigo.leaderBoard.leaderModule
import com.seltalio.vigo.lifecycle.AppLifecycleObserver
import com.seltalio.vigo.log.configureLog
import com.seltalio.vigo.main.mainModule
import com.seltalio.vigo.map.mapModule
import com.seltalio.vigo.messages.messagesModule
import com.seltalio.vigo.rides.ridesModule
import com.seltalio.vigo.settings.settingsModule
import com.seltalio.vigo.wizard.wizardModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin

class VigoApp : Application() {

    /**
     * Each `by inject` delegate resolves its object only on first access, and the first access
     * here is inside onCreate after Koin has started.
     */
    private val notificationHelper by inject<NotificationHelper>()
    private val appLifecycleObserver by inject<AppLifecycleObserver>()
    private val sendDeviceDataUseCase by inject<SendDeviceDataUseCase>()

    override fun onCreate() {
        super.onCreate()
        configureLog()
        // All the listed modules load into one global container, so the fields above can resolve
        // definitions from any of them.
        startKoin(
            this,
            listOf(
                appModule,
                dataModule,
                commonModule,
                cloudMessagesModule,
                authenticationModule,
                mainModule,
                mapModule,
                homeModule,
                ridesModule,
                messagesModule,
                boxSetupModule,
                bikeSetupModule,
                eventsModule,
                settingsModule,
                leaderModule,
                companionModule,
                wizardModule
            )
        )
        notificationHelper.createNotificationChannels()
        // The same observer instance gets process-wide foreground and background events here and
        // per-activity callbacks on the next line.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        registerActivityLifecycleCallbacks(appLifecycleObserver)
        // The coroutine is not tied to any lifecycle and has no dispatcher given, so it runs on
        // the default dispatcher and onCreate returns without waiting for the send.
        GlobalScope.launch {
            sendDeviceDataUseCase.sendDeviceData(applicationContext)
        }

    }
}
