/*
 * Battery display states: charging or discharging with a percentage, plus Unknown and Alert.
 */
package com.seltalio.vigo.main.presentation

sealed class BatteryStatus {
    data class Charging(val percentage: Int) : BatteryStatus()
    data class Discharging(val percentage: Int) : BatteryStatus()
    object Unknown : BatteryStatus()
    object Alert : BatteryStatus()
}
