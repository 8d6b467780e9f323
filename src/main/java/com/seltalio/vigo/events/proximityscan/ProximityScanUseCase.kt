/*
 * Waits up to a given duration for one beacon to be seen and, if it is, dismisses the event
 * through the repository with the BLE dismissal type. The beacon's uuid, major and minor become
 * hex strings that are passed to ProximityScanner.findBeacon, and withTimeoutOrNull bounds how
 * long that call can suspend. A timeout or any scan error gives false and skips the repository
 * call.
 */
package com.seltalio.vigo.events.proximityscan

import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.model.Id
import com.seltalio.vigo.domain.repository.EventRepository
import com.seltalio.vigo.domain.repository.input.DismissEventType
import com.seltalio.vigo.domain.result.Result
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

class ProximityScanUseCase(
    private val proximityScanner: ProximityScanner,
    private val eventRepository: EventRepository,
) {

    suspend fun scan(
        eventId: Id,
        beacon: Beacon,
        duration: Seconds,
    ): Boolean = coroutineScope {
        val uuidHex = beacon.uuid.replace("-", "")
        // Major and minor become four lowercase hex digits, e.g. 258 gives "102" then "0102", and
        // 5 gives "0005"; removing the hyphens from the uuid leaves a continuous hex string for
        // the scan filter.
        val majorHex = beacon.major.toString(16).padStart(4, '0')
        val minorHex = beacon.minor.toString(16).padStart(4, '0')
        val timeout = duration.milliseconds
        Timber.d("Starting proximity scan for event '$eventId'for beacon: '$uuidHex'; major: '$majorHex'; minor: '$minorHex' with timeout $timeout")

        // When the timeout cancels this block, the scanner's cancellation handler stops the BLE
        // scan, and the elvis turns the null that withTimeoutOrNull returns into false.
        val isDismissed = withTimeoutOrNull(timeout) {
            try {
                proximityScanner.findBeacon(uuidHex, majorHex, minorHex)
                true
            } catch (timeoutException: TimeoutCancellationException) {
                Timber.d(timeoutException, "Proximity scan timed out with $timeout ms timeout")
                false
            } catch (exception: Exception) {
                Timber.w(exception, "Proximity scan failed")
                false
            }
        } ?: false

        if (!isDismissed) return@coroutineScope false

        Timber.d("Beacon found, dismissing event '$eventId'")
        val result = eventRepository.dismissEvent(eventId, DismissEventType.BLE)
        if (result is Result.Success) {
            Timber.d("Event '$eventId' dismissed successfully")
        } else {
            Timber.d("Failed to dismiss event '$eventId'")
        }
        // The value is true at this point; a failed dismissal is only logged and does not change
        // what scan returns.
        isDismissed
    }
}
