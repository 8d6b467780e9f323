/*
 * Runs a non-connectable, low-power BLE advertisement whose manufacturer data embeds the given
 * UUID. Construction enables it only when the adapter supports multiple advertisements; otherwise
 * start and stop do nothing. start suspends until the platform reports the start outcome and keeps
 * the callback, so stop can end that same advertisement.
 */
package com.seltalio.vigo.events.proximityscan

import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import androidx.core.content.ContextCompat
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

class ProximityBroadcaster(private val context: Context, private val uuid: UUID) {
    private var enabled = false
    private lateinit var advertiser: BluetoothLeAdvertiser
    // The advertiser identifies a running advertisement by the callback given to startAdvertising
    private var callback: Callback? = null

    /**
     * Runs before settings is built, since initializers execute in declaration order, so
     * initialize must not use settings.
     */
    init {
        initialize()
    }

    /**
     * Timeout 0 keeps advertising until stop is called.
     */
    private val settings: AdvertiseSettings = AdvertiseSettings.Builder()
        .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
        .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_LOW)
        .setConnectable(false)
        .setTimeout(0)
        .build()

    private fun initialize() {
        val bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java)
        // With no manager or adapter, enabled stays false and advertiser stays unset; each use of
        // advertiser sits behind the enabled check.
        bluetoothManager?.adapter?.let { adapter ->
            if (adapter.isMultipleAdvertisementSupported) {
                advertiser = adapter.bluetoothLeAdvertiser
                enabled = true
            }
        }
    }

    private fun data(uuid: UUID): AdvertiseData {
        // 23 bytes = 2 header + 16 UUID + 2 major + 2 minor + 1 trailing, filled exactly.
        val buff = ByteBuffer.wrap(ByteArray(23))

        buff.put(0x02)
        buff.put(0x15)

        // Big-endian, most significant half first.
        buff.putLong(uuid.mostSignificantBits).putLong(
            uuid.leastSignificantBits
        )

        //major
        buff.putShort(0x1234.toShort())
        // minor
        buff.putShort(0x5678.toShort())
        buff.put(0xB3.toByte())

        val manufacturerData = buff.array()

        return AdvertiseData.Builder()
            .addManufacturerData(0x004C, manufacturerData).build()
    }

    suspend fun start() {
        if (!enabled) return
        suspendCoroutine<Int> { continuation ->
            val cb = Callback(continuation)
            callback = cb
            advertiser.startAdvertising(settings, data(uuid), cb)
        }
    }

    suspend fun stop() {
        if (!enabled) return
        callback?.let { advertiser.stopAdvertising(it) }
        // Clearing callback makes a repeated stop a no-op.
        callback = null
    }
}
