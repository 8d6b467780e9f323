/*
 * Summary of a bike for the home screen, where the rating, battery status and insurance flag can
 * be null.
 */
package com.seltalio.vigo.home.model

import com.seltalio.vigo.domain.model.Subscription
import com.seltalio.vigo.home.presentation.HomeViewModel

data class BikeInfo(
    val manufacturer: String,
    val model: String,
    val rating: Double?,
    val year: Int,
    val batteryStatus: HomeViewModel.BatteryStatus?,
    val insuranceEnabled: Boolean?,
    val subscription: Subscription.Type
)
