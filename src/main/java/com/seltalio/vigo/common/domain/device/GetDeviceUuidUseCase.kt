package com.seltalio.vigo.common.domain.device

import android.content.Context
import com.seltalio.vigo.domain.store.DeviceStore
import java.util.UUID

class GetDeviceUuidUseCase(private val deviceStore: DeviceStore) {
    fun getDeviceUuid(context: Context): String = context.deviceUuid()

    fun getDeviceOldUuid(): String {
        // Returns the stored id, creating and persisting a random UUID the first time so later
        // calls reuse the same value.
        var uuid = deviceStore.uuid
        if (uuid == null) {
            uuid = generateUuid()
            deviceStore.uuid = uuid
        }

        // Non-null here: either read non-null from the store or just assigned a fresh UUID.
        return uuid!!
    }

    private fun generateUuid() = UUID.randomUUID().toString()
}
