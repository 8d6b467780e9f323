/*
 * Ride with a start time, an optional end time and stats; @Parcelize generates its Parcelable
 * code.
 */
package com.seltalio.vigo.domain.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import java.util.Date

@Parcelize
data class Ride(
        val id: Id,
        val startedAt: Date,
        val endedAt: Date?,
        val stats: RideStats) : Parcelable
