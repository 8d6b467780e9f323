/*
 * Maps a box's battery reading to a HomeViewModel.BatteryStatus. A missing box or level gives
 * Unknown, a level outside 0 to 100 gives Alert, and any other level gives Charging or Discharging
 * with that level.
 */
package com.seltalio.vigo.home.presentation

import com.seltalio.vigo.domain.model.Box

fun getBatteryLevelStatus(box: Box?): HomeViewModel.BatteryStatus {
    if (box == null) {
        return HomeViewModel.BatteryStatus.Unknown
    }
    val batteryLevel = box.batteryLevel?.toInt()
    return if (batteryLevel != null) {
        // Only levels from 0 to 100 are valid; anything else is reported as an alert
        if (batteryLevel in 0..100) {
            // isCharging only picks the variant; both variants carry the same level.
            if (box.isCharging) {
                HomeViewModel.BatteryStatus.Charging(batteryLevel)
            } else {
                HomeViewModel.BatteryStatus.Discharging(batteryLevel)
            }
        } else {
            HomeViewModel.BatteryStatus.Alert
        }
    } else {
        HomeViewModel.BatteryStatus.Unknown
    }
}
