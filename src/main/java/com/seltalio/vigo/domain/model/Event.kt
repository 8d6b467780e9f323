/*
 * Describes a parcelable theft or accident event for a bike, with a timer deadline, a creation
 * time and nullable confirmation and dismissal times.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcelable
import java.util.Date
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Event(
    val id: Id,
    val bikeId: Id,
    val type: Type,
    val timerEndsAt: Date,
    val confirmedAt: Date?,
    val dismissedAt: Date?,
    val createdAt: Date
) : Parcelable {

    @Parcelize
    enum class Type : Parcelable {
        THEFT,
        ACCIDENT
    }
}
