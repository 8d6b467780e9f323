package com.seltalio.vigo.data.device

import android.content.SharedPreferences
import androidx.core.content.edit

import com.seltalio.vigo.domain.store.DeviceStore

internal class DeviceLocalStore(
    private val prefs: SharedPreferences
) : DeviceStore {

    override var uuid: String?
        /**
         * Returns null until uuid has been set at least once for this preferences file.
         */
        get() = prefs.getString(KEY_UUID, null)

        /**
         * Overwrites any earlier value; androidx edit applies the change asynchronously by default.
         */
        set(uuid) = prefs.edit { putString(KEY_UUID, uuid) }

    companion object {
        private const val KEY_UUID = "uuid"
    }
}
