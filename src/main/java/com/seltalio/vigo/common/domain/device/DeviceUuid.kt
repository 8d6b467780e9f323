package com.seltalio.vigo.common.domain.device

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Stable for this device and app signing key: derived from ANDROID_ID.
 */
fun Context.deviceUuid(): String {
    val androidId: String? = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the same string.
    return UUID.nameUUIDFromBytes((androidId ?: "").toByteArray()).toString()
}
