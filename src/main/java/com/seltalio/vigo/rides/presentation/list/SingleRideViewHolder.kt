/*
 * Fills one ride row with the start date and weekday, the duration and distance with their unit
 * labels, and a share button that hands the ride back to the caller. Views are looked up by id on
 * every bind, and the app locale is used only to name the weekday.
 */
package com.seltalio.vigo.rides.presentation.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seltalio.vigo.common.presentation.extensions.insertDate
import com.seltalio.vigo.common.presentation.extensions.insertDayOfWeek
import com.seltalio.vigo.common.util.Meters
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.rides.R
import com.seltalio.vigo.rides.presentation.extensions.showRideDistance
import com.seltalio.vigo.rides.presentation.extensions.showRideDuration

import java.util.Date

import kotlinx.android.extensions.LayoutContainer

class SingleRideViewHolder(
    override val containerView: View,
    private val appLocale: AppLocale
) : RideInfoViewHolder(containerView), LayoutContainer {

    fun bind(ride: Ride, onRideShareClicked : (Ride) -> Unit) {

        showStartedDate(ride.startedAt)

        // A missing duration or distance is shown as zero rather than left blank; for example, a
        // null distance renders as Meters(0).
        containerView.findViewById<TextView>(R.id.rideDuration).showRideDuration(
            Seconds(ride.stats.duration ?: 0L),
            containerView.findViewById<TextView>(R.id.rideDurationUnit)
        )

        containerView.findViewById<TextView>(R.id.rideDistance).showRideDistance(
            Meters(ride.stats.distance ?: 0L),
            containerView.findViewById<TextView>(R.id.rideDistanceUnit)
        )

        // Re-binding a recycled holder replaces the previous listener, so a click reports the ride
        // that was bound last.
        containerView.findViewById<ImageView>(R.id.shareRide).setOnClickListener {
            onRideShareClicked(ride)
        }
    }

    private fun showStartedDate(startedDate: Date) {
        containerView.findViewById<TextView>(R.id.rideStartDate).insertDate(startedDate)
        containerView.findViewById<TextView>(R.id.rideStartDayOfWeek).insertDayOfWeek(startedDate, appLocale.currentAppLocale)
    }
}
