/*
 * Serializable device and app-install payload; SerialName maps the multiword properties to
 * snake_case keys, while single-word ones keep their names.
 */
package com.seltalio.vigo.data.user.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceRequest(
    val uuid: String,
    @SerialName("old_uuid") val oldUuid: String,
    val os: Int,
    @SerialName("os_version") val osVersion: String,
    @SerialName("os_build") val osBuild: Int,
    val model: String,
    @SerialName("push_token") val pushToken: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("app_build") val appBuild: Int,
) {
    /**
     * Values for os; the constructor accepts any Int, so callers pick one of these.
     */
    companion object {
        const val OS_IOS = 1
        const val OS_ANDROID = 2
        const val OS_WEB = 3
    }
}
