/*
 * Carries device, OS, push token and app version data; every property is required and non-null.
 */
package com.seltalio.vigo.domain.repository.input

data class UpdateDeviceInput(
    val uuid: String,
    val oldUuid: String,
    val os: Os,
    val osVersion: String,
    val osBuild: Int,
    val model: String,
    val pushToken: String,
    val appVersion: String,
    val appBuild: Int,
) {
    /**
     * Platforms that the os property can report.
     */
    enum class Os {
        IOS,
        ANDROID,
        WEB
    }
}
