/*
 * Maps a box's optional battery level to a BatteryStatus: no level gives Unknown, 0 to 100 gives
 * Charging or Discharging by isCharging, and anything else, such as 120 or -5, gives Alert.
 */
package com.seltalio.vigo.main.presentation

import com.seltalio.vigo.domain.model.Box

fun getBatteryLevelStatus(box: Box): BatteryStatus {
    val batteryLevel = box.batteryLevel?.toInt()

    if (batteryLevel != null) {
        if (batteryLevel in 0..100) {
            return if (box.isCharging) {
                BatteryStatus.Charging(batteryLevel)
            } else {
                BatteryStatus.Discharging(batteryLevel)
            }
        }

        return BatteryStatus.Alert
    }

    return BatteryStatus.Unknown
}
