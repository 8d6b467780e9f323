/*
 * Acts on only the first outcome of a BLE scan. The first result, non-empty batch or failure stops
 * the scan on the given scanner, which must be the one started with this callback, and fires
 * onResult or onFailure once. The finished flag, set under the instance lock, drops every later
 * callback.
 */
package com.seltalio.vigo.events.proximityscan

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import timber.log.Timber

internal class FirstScanCallback(
    private val scanner: BluetoothLeScanner,
    private val onResult: () -> Unit,
    private val onFailure: (Int) -> Unit,
) : ScanCallback() {
    var finished = false

    @Synchronized
    override fun onScanResult(callbackType: Int, result: ScanResult) {
        if (finished) return
        finished = true
        Timber.d("Scan result: $result")
        stopScan()
        onResult()
    }

    @Synchronized
    override fun onBatchScanResults(results: MutableList<ScanResult>) {
        // An empty batch is ignored and the scan keeps running.
        if (finished || results.isEmpty()) return
        finished = true
        Timber.d("Scan results: $results")
        stopScan()
        onResult()
    }

    @Synchronized
    override fun onScanFailed(errorCode: Int) {
        if (finished) return
        finished = true
        Timber.w("Scan failed with code $errorCode")
        stopScan()
        onFailure(errorCode)
    }

    private fun stopScan() {
        Timber.d("Stopping scan")
        scanner.stopScan(this)
    }
}
