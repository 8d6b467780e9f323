/*
 * Maps the decoded ApiBox onto the domain Box, translating the numeric status through the ApiBox
 * constants, the device type through DeviceType.fromInt, and both timestamp strings through
 * toDate.
 */
package com.seltalio.vigo.data.box.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Box
import com.seltalio.vigo.domain.model.BoxStatus
import com.seltalio.vigo.domain.model.DeviceType

internal fun ApiBox.toBox(): Box = Box(
    id = id.toId(),
    status = when (status) {
        // Pending setup is shown as NOT_MOUNTED, and an unlisted code such as 0 or 5 falls to
        // UNKNOWN instead of failing.
        ApiBox.STATUS_PENDING_SETUP -> BoxStatus.NOT_MOUNTED
        ApiBox.STATUS_PENDING_CONNECTION -> BoxStatus.PENDING
        ApiBox.STATUS_CONNECTED -> BoxStatus.CONNECTED
        ApiBox.STATUS_DISCONNECTED -> BoxStatus.DISCONNECTED
        else -> BoxStatus.UNKNOWN
    },
    deviceType = DeviceType.fromInt(deviceType),
    batteryLevel = batteryLevel?.toUShort(),
    isCharging = isCharging,
    speed = speed,
    latitude = latitude,
    longitude = longitude,
    locationUpdatedAt = locationUpdatedAt.toDate(),
    lastSeenAt = lastSeenAt.toDate(),
)
