/*
 * Fills the totals row from a RideStats value: rating, distance, average speed and duration, each
 * with a fallback when the stat is null. The views come from the item_ride_totals layout, reached
 * through synthetic accessors over containerView.
 */
package com.seltalio.vigo.rides.presentation.list

import android.view.View

import com.seltalio.vigo.common.presentation.extensions.toLocalizedString
import com.seltalio.vigo.common.util.Meters
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.RideStats
import com.seltalio.vigo.rides.presentation.extensions.showRideDistance
import com.seltalio.vigo.rides.presentation.extensions.showRideRating

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_ride_totals.*

class RideTotalsViewHolder(override val containerView: View, private val appLocale: AppLocale) : RideInfoViewHolder(containerView), LayoutContainer {

    fun bind(rideTotals: RideStats) {
        if (rideTotals.rating != null) {
            showTotalRating(rideTotals.rating)
        } else {
            // With no rating, the group is hidden with INVISIBLE so it keeps its space, and the
            // not-available label is shown in its place.
            totalRatingGroup.visibility = View.INVISIBLE
            totalRatingNotAvailable.visibility = View.VISIBLE
        }

        // A null distance or duration is shown as zero rather than leaving the field blank.
        totalDistance.showRideDistance(Meters(rideTotals.distance ?: 0), totalDistanceUnit)
        totalAvgSpeed.text = rideTotals.avgSpeed?.toLocalizedString(appLocale, 0) ?: "0"

        showTotalDuration(Seconds(rideTotals.duration ?: 0))
    }

    private fun showTotalRating(rating: Double) {
        totalRatingGroup.visibility = View.VISIBLE
        totalRatingNotAvailable.visibility = View.INVISIBLE
        totalRating.showRideRating(rating, appLocale)
    }

    private fun showTotalDuration(duration: Seconds) {
        // The duration is destructured into two separate text views, one for hours and one for
        // minutes.
        val (hours: Long, minutes: Long) = duration.hoursAndMinutes

        totalDurationHours.text = hours.toString()
        totalDurationMinutes.text = minutes.toString()
    }
}
