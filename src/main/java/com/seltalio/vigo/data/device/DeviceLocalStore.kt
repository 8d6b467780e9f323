package com.seltalio.vigo.data.device

import android.content.SharedPreferences
import androidx.core.content.edit

import com.seltalio.vigo.domain.store.DeviceStore

internal class DeviceLocalStore(
    private val prefs: SharedPreferences
) : DeviceStore {

    /**
     * Returns null until setUuid has been called at least once for this preferences file.
     */
    override fun getUuid(): String? = prefs.getString(KEY_UUID, null)

    /**
     * Overwrites any earlier value; androidx edit applies the change asynchronously by default.
     */
    override fun setUuid(uuid: String) = prefs.edit { putString(KEY_UUID, uuid) }

    companion object {
        private const val KEY_UUID = "uuid"
    }
}
