/*
 * These extension functions show ride stats by writing the value into one TextView and its short
 * unit into a separate label. They also style a rating text by thresholds.
 */
package com.seltalio.vigo.rides.presentation.extensions

import android.widget.TextView
import com.seltalio.vigo.common.presentation.extensions.setTextAppearanceCompat
import com.seltalio.vigo.common.presentation.extensions.toLocalizedString
import com.seltalio.vigo.common.util.Meters
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.rides.R

fun TextView.showRideDistance(distance: Meters, label: TextView) {
    // Chooses between meters and kilometers by the distance and sets the matching unit label.
    if (distance.isLessThanAKilometer) {
        text = distance.meters.toString()
        label.setText(R.string.unit_short_m)
    } else {
        text = distance.kilometers.toString()
        label.setText(R.string.unit_short_km)
    }
}

fun TextView.showRideDuration(duration: Seconds, label: TextView) {
    val (hours, minutes) = duration.hoursAndMinutes
    // Zero or fewer hours shows minutes alone; otherwise 1 hour 5 minutes shows "1:05" with the
    // hour unit.
    if (hours <= 0) {
        text = minutes.toString()
        label.setText(R.string.unit_short_time_minute)
    } else {
        text = "$hours:%02d".format(minutes)
        label.setText(R.string.unit_short_time_hour)
    }
}

fun TextView.showRideRating(rating: Double, appLocale: AppLocale, small: Boolean = false) {
    text = rating.toLocalizedString(appLocale)
    // Below 6.5 is red, 8.5 and above is green, and everything in between, such as 6.5 or 8.4, is
    // yellow. The small flag selects the smaller style variant.
    val ratingStyle = when {
        rating < 6.5 -> if (small) R.style.TextAppearance_Rating_Small_Red
        else R.style.TextAppearance_Rating_Red
        rating >= 8.5 -> if (small) R.style.TextAppearance_Rating_Small_Green
        else R.style.TextAppearance_Rating_Green
        else -> if (small) R.style.TextAppearance_Rating_Small_Yellow
        else R.style.TextAppearance_Rating_Yellow
    }
    setTextAppearanceCompat(ratingStyle)
}
