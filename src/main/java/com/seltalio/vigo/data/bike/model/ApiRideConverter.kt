/*
 * Maps an API ride record to a domain Ride, converting ids and timestamps and grouping the
 * measured ride figures into a RideStats.
 */
package com.seltalio.vigo.data.bike.model

import com.seltalio.vigo.data.common.model.toId
import com.seltalio.vigo.data.serialization.toDate
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideStats

/**
 * startedAt must yield a date, since the !! throws when toDate returns null, while a null endedAt
 * passes through.
 */
fun ApiRide.toRide() = Ride(
    id = id.toId(),
    startedAt = startedAt.toDate()!!,
    endedAt = endedAt.toDate(),
    stats = RideStats(
        bikeId = bikeId.toId(),
        rating = rating,
        distance = distance,
        duration = duration,
        restDuration = restDuration,
        avgSpeed = avgSpeed,
        maxAcceleration = maxAcceleration,
        maxDeceleration = maxDeceleration
    )
)
