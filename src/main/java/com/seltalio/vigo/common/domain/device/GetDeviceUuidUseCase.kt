/*
 * Supplies two device identifiers: one taken from the Android context, and a random UUID kept in
 * the device store.
 */
package com.seltalio.vigo.common.domain.device

import android.content.Context
import com.seltalio.vigo.domain.store.DeviceStore
import java.util.UUID

class GetDeviceUuidUseCase(private val deviceStore: DeviceStore) {
    fun getDeviceUuid(context: Context): String = context.deviceUuid()

    fun getDeviceOldUuid(): String {
        var uuid = deviceStore.uuid
        // The first call creates and saves a UUID, and later calls return that same stored value.
        if (uuid == null) {
            uuid = generateUuid()
            deviceStore.uuid = uuid
        }

        return uuid
    }

    private fun generateUuid() = UUID.randomUUID().toString()
}
