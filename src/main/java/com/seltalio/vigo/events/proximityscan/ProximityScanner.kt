/*
 * Runs a low-latency Bluetooth LE scan that suspends until a matching iBeacon advertisement is
 * reported or the scan fails. findBeacon gets the adapter and scanner, then uses the private
 * helpers below to build two manufacturer-data filters: one with the uuid as given and one with
 * its bytes reversed. A scan result resumes the coroutine normally and a scan failure resumes it
 * with ScanException. A missing adapter or scanner, or an exception from startScan, resumes it
 * with that exception. Cancelling the caller stops the scan, so the caller decides how long the
 * scan runs.
 */
package com.seltalio.vigo.events.proximityscan

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import androidx.core.content.getSystemService
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class ProximityScanner(private val context: Context) {

    suspend fun findBeacon(
        uuid: String,
        major: String,
        minor: String,
    ) = suspendCancellableCoroutine<Unit> { continuation ->
        val bluetoothManager = context.applicationContext.getSystemService<BluetoothManager>()
        val adapter = bluetoothManager?.adapter
        if (adapter == null) {
            Timber.d("BluetoothManager or BluetoothAdapter is null. Bluetooth probably not present or off")
            continuation.resumeWithException(IOException("BluetoothManager or BluetoothAdapter is null. Bluetooth probably not present or off"))
            return@suspendCancellableCoroutine
        }

        // fallback in case the uuid is transmitted in little-endian byte order
        val uuidFallback = uuid.asHexReverseBytes()

        val scanSettings = createScanSettings()

        // Android reports a result when any one filter in the list matches, so a beacon that
        // broadcasts either byte order is found.
        val zinoBeaconScanFilters = listOf(
            createBoxBeaconFilter(uuid, major, minor),
            createBoxBeaconFilter(uuidFallback, major, minor)
        )
        val bluetoothLeScanner = adapter.bluetoothLeScanner
        if (bluetoothLeScanner == null) {
            Timber.wtf(IOException("bluetoothLeScanner is null, wtf?"))
            continuation.resumeWithException(IOException("bluetoothLeScanner is null"))
            return@suspendCancellableCoroutine
        }
        val scanCallback = FirstScanCallback(
            bluetoothLeScanner,
            onResult = {
                Timber.d("Found the beacon, stopping scan")
                continuation.resume(Unit)
            },
            onFailure = { errorCode ->
                continuation.resumeWithException(ScanException(errorCode))
            },
        )
        // This is registered before startScan, so cancellation, such as the caller's timeout,
        // stops the scan with the same callback instance that started it.
        continuation.invokeOnCancellation {
            Timber.d("Stopping scan")
            bluetoothLeScanner.stopScan(scanCallback)
        }
        // Exceptions thrown synchronously by startScan are handed to the caller through the
        // continuation rather than escaping this block.
        try {
            Timber.d("Starting scan")
            bluetoothLeScanner.startScan(zinoBeaconScanFilters, scanSettings, scanCallback)
        } catch (e: IllegalStateException) {
            Timber.w(e, "Scanner was off")
            continuation.resumeWithException(e)
        } catch (e: NullPointerException) {
            Timber.wtf(e, "Null somewhere in BluetoothLeScanner.startScan()")
            continuation.resumeWithException(e)
        }
    }
}

private fun createScanSettings(): ScanSettings = ScanSettings.Builder().apply {
    setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
}.build()

/**
 * The uuid must be 32 hex characters and major and minor 4 each, so that data and mask are the
 * same size: 4 + 32 + 4 + 4 + 2 = 46 hex characters, or 23 bytes, against 22 FF bytes plus 00.
 */
private fun createBoxBeaconFilter(uuid: String, major: String, minor: String): ScanFilter {
    // iBeacon payload: type 0x02, length 0x15, uuid, major, minor, tx power
    val manufacturerData = "0215$uuid$major${minor}C5".asHexToByteArray()
    // match everything except the trailing tx power byte
    val manufacturerMask = ("FF".repeat(22) + "00").asHexToByteArray()
    return ScanFilter.Builder().apply {
        // 76 is Apple's manufacturer id
        setManufacturerData(76, manufacturerData, manufacturerMask)
    }.build()
}

private fun String.asHexReverseBytes(): String {
    if (length % 2 == 1) {
        throw IllegalArgumentException("An even-length String required")
    }
    // foldRight visits the chunks from the last one first, e.g. "AABBCC" builds "CC", then "CCBB",
    // then "CCBBAA".
    return chunked(2).foldRight("") { byteHex, reversed -> reversed + byteHex }
}

private fun String.asHexToByteArray(): ByteArray {
    if (length % 2 == 1) {
        throw IllegalArgumentException("An even-length String required")
    }
    val bytes = ByteArray(length / 2)
    for (i in 0 until length step 2) {
        val high = Character.digit(this[i], 16)
        val low = Character.digit(this[i + 1], 16)
        if (high == -1 || low == -1) {
            throw IllegalArgumentException("Contains a non-hex character")
        }
        // For "3F" at i = 4, high is 3 and low is 15, giving 0x3F stored at byte index 2 (4 shr
        // 1).
        bytes[i shr 1] = (high shl 4 or low).toByte()
    }
    return bytes
}
