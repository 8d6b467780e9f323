/*
 * Declares the Koin dependency graph for the events feature's use cases, view models and flow
 * coordinators. Use cases and view models are built anew on each request, with constructor
 * arguments resolved by type from the Koin graph. Navigation is passed into them as bound method
 * references rather than coordinator objects.
 */
package com.seltalio.vigo.events

import android.content.Context
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.events.domain.CheckActiveEventsUseCase
import com.seltalio.vigo.events.domain.showPushNotificationUseCase
import com.seltalio.vigo.events.flow.EventAlertFlowCoordinator
import com.seltalio.vigo.events.flow.EventFlowCoordinator
import com.seltalio.vigo.events.presentation.common.EventConfirmationUseCase
import com.seltalio.vigo.events.presentation.common.EventConfirmationViewModel
import com.seltalio.vigo.events.presentation.theft.map.TheftMapUseCase
import com.seltalio.vigo.events.presentation.theft.map.TheftMapViewModel
import com.seltalio.vigo.events.proximityscan.ProximityScanUseCase
import com.seltalio.vigo.events.proximityscan.ProximityScanner
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val eventsModule = module {
    // UseCase
    factory { ProximityScanUseCase(get(), get()) }
    factory { showPushNotificationUseCase(get(), get()) }
    // The showEvent reference is bound to a fresh EventAlertFlowCoordinator built for this use
    // case, because that coordinator is a factory.
    factory { CheckActiveEventsUseCase(get(), get(), get<EventAlertFlowCoordinator>()::showEvent) }
    factory { EventConfirmationUseCase(get()) }
    factory { TheftMapUseCase(get()) }
    // ViewModel
    factory { (event: Event) -> EventConfirmationViewModel(event, get(), get<EventFlowCoordinator>()::onEventConfirmed, get<EventFlowCoordinator>()::onEventDismissed, get<EventFlowCoordinator>()::openOkView, get<EventFlowCoordinator>()::showAmbulanceView) }
    factory { (event: Event) -> TheftMapViewModel(event, get(), get<EventFlowCoordinator>()::onEventDismissed, get<EventFlowCoordinator>()::onCloseTheftMap) }
    // Other
    single { EventFlowCoordinator() }
    factory { EventAlertFlowCoordinator(androidApplication()) }
    factory { ProximityScanner(get<Context>()) }
}
