/*
 * Builds the domain Bike from the network ApiBike. Ids go through toId, and the nested box and
 * subscription go through their own converters. The status string is mapped here. Each call makes
 * a new Bike from one ApiBike and does no validation.
 */
package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.data.box.model.toBox
import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.domain.model.BikeStatus
import com.seltalio.vigo.domain.model.RideStats

/**
 * The flat ride fields become totalRideStats, and its id is the bike's own id, not a ride id.
 */
fun ApiBike.toBike() = Bike(
    id = id.toId(),
    boxId = boxId.toId(),
    manufacturer = manufacturer,
    model = model,
    year = year,
    mileage = mileage,
    insuranceEnabled = insuranceEnabled,
    totalRideStats = RideStats(
        bikeId = id.toId(),
        rating = rating,
        distance = distance,
        duration = duration,
        restDuration = restDuration,
        avgSpeed = avgSpeed,
        maxAcceleration = maxAcceleration,
        maxDeceleration = maxDeceleration
    ),
    status = when (status) {
        // Any status that matches none of these six constants becomes UNKNOWN instead of causing a
        // failure. A new server status therefore needs both an ApiBike constant and a branch here.
        ApiBike.STATUS_PARKED -> BikeStatus.PARKED
        ApiBike.STATUS_DRIVING -> BikeStatus.DRIVING
        ApiBike.STATUS_ACCIDENT -> BikeStatus.ACCIDENT
        ApiBike.STATUS_THEFT -> BikeStatus.THEFT
        ApiBike.STATUS_MOVING -> BikeStatus.MOVING
        ApiBike.STATUS_STOPPED -> BikeStatus.STOPPED
        else -> BikeStatus.UNKNOWN
    },
    box = box.toBox(),
    subscription = subscription.toSubscription()
)
