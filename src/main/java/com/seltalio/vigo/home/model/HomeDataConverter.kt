/*
 * Turns a bike record and device service flags into home screen models: a bike summary and three
 * screen states. toHomeStates reads the box status once, using UNKNOWN when the bike has no box,
 * and passes it to two when chains, one for the dashboard and one for the ride start button. Each
 * chain takes its first matching branch, so the order of checks decides the result, and both
 * chains treat an UNKNOWN box or bike status as INVALID.
 */
package com.seltalio.vigo.home.model

import com.github.ajalt.timberkt.Timber
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.BoxStatus
import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.home.presentation.getBatteryLevelStatus

fun HomeBikeData.toBikeInfo(): BikeInfo {
    return bike.toBikeInfo()
}

private fun Bike.toBikeInfo(): BikeInfo {
    return BikeInfo(
        manufacturer = manufacturer,
        model = model,
        rating = totalRideStats.rating,
        year = year,
        batteryStatus = getBatteryLevelStatus(box),
        insuranceEnabled = insuranceEnabled,
        subscription = subscription?.type ?: Subscription.Type.UNKNOWN
    )
}

fun HomeBikeData.toHomeStates(systemServicesState: SystemServicesState): HomeStates {
    Timber.d { "Converting from bike: $bike" }
    // A missing box counts as UNKNOWN, which makes both the bike state and the ready state
    // INVALID.
    val boxStatus: BoxStatus = bike.box?.status ?: BoxStatus.UNKNOWN

    return HomeStates(
            createBikeState(bike, boxStatus),
            createReadyState(bike, boxStatus, systemServicesState.bluetoothScanOperational),
            BluetoothState(
                    systemServicesState.bluetoothScanOperational,
                    systemServicesState.bluetoothEnabled,
                    systemServicesState.locationAccessible
            )
    )
}

private fun BikeStatus.isEvent() = listOf(
        BikeStatus.THEFT, BikeStatus.ACCIDENT
).contains(this)

/**
 * Only THEFT and ACCIDENT map to an event type; every other status gives null.
 */
private fun BikeStatus.eventTypeOrNull(): Event.Type? = when (this) {
    BikeStatus.THEFT -> Event.Type.THEFT
    BikeStatus.ACCIDENT -> Event.Type.ACCIDENT
    else -> null
}

/**
 * THIS IS THE BIKE DASHBOARD STATE CONVERTER
 */
private fun createBikeState(
    bike: Bike,
    boxStatus: BoxStatus
): BikeState {
    // Box conditions are tested before bike status, so a THEFT bike whose box is PENDING shows
    // PENDING, not THEFT.
    return when {
        boxStatus == BoxStatus.UNKNOWN || bike.status == BikeStatus.UNKNOWN -> BikeState.INVALID
        boxStatus == BoxStatus.NOT_MOUNTED -> BikeState.NOT_MOUNTED
        boxStatus == BoxStatus.PENDING -> BikeState.PENDING
        bike.status == BikeStatus.ACCIDENT -> BikeState.ACCIDENT
        bike.status == BikeStatus.THEFT -> BikeState.THEFT
        // when insurance is disabled, then client has deactivated alarm and can drive,
        // therefore bike is not "secured"
        !bike.insuranceEnabled -> BikeState.SECURITY_DEACTIVATED
        // This is tested after the insurance check, so a disconnected box with insurance off shows
        // SECURITY_DEACTIVATED rather than NO_DATA.
        boxStatus == BoxStatus.DISCONNECTED -> BikeState.NO_DATA
        bike.status == BikeStatus.PARKED -> BikeState.PARKED
        bike.status == BikeStatus.MOVING -> BikeState.MOVING
        bike.status == BikeStatus.DRIVING -> BikeState.DRIVING
        bike.status == BikeStatus.STOPPED -> BikeState.STOPPED
        else -> {
            // Reached only for a bike status that none of the branches above names; it is logged
            // and shown as INVALID.
            Timber.wtf { "Invalid bike and box status for bike state: bike: $bike, boxStatus: $boxStatus" }
            BikeState.INVALID
        }
    }
}

/**
 * THIS IS THE "ARE_YOU_READY APP RIDE START CHECK BUTTON STATE CONVERTER"
 */
private fun createReadyState(
    bike: Bike,
    boxStatus: BoxStatus,
    bluetoothEnabled: Boolean
): ReadyState {
    // ACCIDENT outranks a DISCONNECTED box, and the insurance check comes before THEFT, so a
    // stolen bike with insurance off is READY.
    return when {
        boxStatus == BoxStatus.UNKNOWN || bike.status == BikeStatus.UNKNOWN -> ReadyState.INVALID
        // A box that is not mounted or still pending blocks the ride whatever the bike status.
        setOf(BoxStatus.NOT_MOUNTED, BoxStatus.PENDING).contains(boxStatus) -> ReadyState.NOT_READY
        bike.status == BikeStatus.ACCIDENT -> ReadyState.ACCIDENT
        // when box is disconnected, VIGO app can't communicate with the system yet
        boxStatus == BoxStatus.DISCONNECTED -> ReadyState.NO_SIGNAL
        // when insurance is disabled, then client has deactivated alarm and can drive without
        // warned in a system
        !bike.insuranceEnabled -> ReadyState.READY
        bike.status == BikeStatus.THEFT -> ReadyState.NOT_READY
        bike.status == BikeStatus.DRIVING || bike.status == BikeStatus.STOPPED -> ReadyState.READY
        // For example, PARKED with the flag false gives NOT_READY, and with the flag true gives
        // READY.
        bike.status == BikeStatus.PARKED || bike.status == BikeStatus.MOVING -> if (bluetoothEnabled) {
            ReadyState.READY
        } else {
            ReadyState.NOT_READY
        }
        else -> {
            Timber.wtf { "Invalid bike and box status for ready state: bike: $bike, boxStatus: $boxStatus, " +
                            "bluetoothEnabled: $bluetoothEnabled" }
            ReadyState.INVALID
        }
    }
}
