/*
 * Shows one ride's details (start and end times, durations, distance, rating and average speed)
 * with a map of its route, and lets the user share the ride. The ride arrives as a parcelable
 * intent extra and is handed to the view model, which publishes it back through rideData along
 * with route locations and share text as LiveData. Route observation starts only inside the map
 * callback, once a RideMapView exists to draw on. A collapsible secondary-stats panel is toggled
 * by rewiring constraints, and the handle's current constraint tells which state it is in.
 */
package com.seltalio.vigo.rides.presentation.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.seltalio.vigo.common.presentation.ViewData
import com.seltalio.vigo.common.presentation.extensions.insertDate
import com.seltalio.vigo.common.presentation.extensions.insertDayOfWeek
import com.seltalio.vigo.common.presentation.extensions.insertTime
import com.seltalio.vigo.common.presentation.extensions.toLocalizedString
import com.seltalio.vigo.common.util.Meters
import com.seltalio.vigo.common.util.Seconds
import com.seltalio.vigo.domain.locale.AppLocale
import com.seltalio.vigo.domain.model.Ride
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.rides.R
import com.seltalio.vigo.rides.presentation.extensions.showRideDistance
import com.seltalio.vigo.rides.presentation.extensions.showRideDuration
import com.seltalio.vigo.rides.presentation.extensions.showRideRating

import java.util.Date

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Copies the layout's current constraints, lets the caller edit the copy and applies it back;
 * beginDelayedTransition must run before applyTo so the change animates instead of jumping.
 */
internal fun ConstraintLayout.changeConstraints(makeChanges: (ConstraintSet.() -> Unit)) {
    TransitionManager.beginDelayedTransition(this)
    val constraintSet = ConstraintSet()
    constraintSet.clone(this)
    constraintSet.makeChanges()
    constraintSet.applyTo(this)
}

class RideDetailActivity : AppCompatActivity() {

    /**
     * The view model is built from the ride in this activity's intent and is resolved lazily, on
     * first access, when the intent is already set.
     */
    private val viewModel: RideDetailViewModel by viewModel { parametersOf(getRide(this)) }
    private val appLocale: AppLocale by inject()

    /**
     * Null until the map has loaded; showRideLocations skips drawing while it is null.
     */
    private var rideMapView: RideMapView? = null

    companion object {

        private const val EXTRA_RIDE = "ride"

        /**
         * Builds the intent that opens this screen; the ride must be stored under EXTRA_RIDE
         * because getRide reads it back from there.
         */
        fun newIntent(context: Context, ride: Ride): Intent =
            Intent(context, RideDetailActivity::class.java).apply {
                putExtra(EXTRA_RIDE, ride)
            }

        private fun getRide(activity: RideDetailActivity): Ride =
            activity.intent.getParcelableExtra(EXTRA_RIDE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ride_detail)

        val backButton: FloatingBackButton = findViewById(R.id.backButton)
        backButton.setOnClickListener { onBackPressed() }

        val mapFragment: SupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        // Locations are observed only after the map is ready, so RideMapView exists before any
        // route reaches it; the secondary-stats handle height is passed into RideMapView.
        mapFragment.getMapAsync { map: GoogleMap ->
            val heightOfSecondaryStatsHandle =
                resources.getDimensionPixelSize(R.dimen.secondary_stats_handle_height)
            rideMapView = RideMapView(mapFragment, map, heightOfSecondaryStatsHandle)

            viewModel.rideLocations.observe(this, Observer { locations ->
                when (locations) {
                    is ViewData.Success -> showRideLocations(locations.value)
                    is ViewData.Progress -> showRideLocationsProgress()
                    is ViewData.Error -> showRideLocationsError(error = locations.error)
                }
            })
        }

        // A null ride is ignored rather than clearing the fields.
        viewModel.rideData.observe(this, Observer { rideData ->
            rideData?.let { showRide(ride = it) }
        })

        viewModel.shareData.observe(this, Observer { sharingText ->
            shareTheRide(sharingText)
        })

        // Tapping either stats panel or the handle toggles the secondary panel.
        findViewById<ConstraintLayout>(R.id.primaryStats).setOnClickListener { toggleSecondaryStats() }
        findViewById<ConstraintLayout>(R.id.secondaryStats).setOnClickListener { toggleSecondaryStats() }
        findViewById<View>(R.id.secondaryStatsHandle).setOnClickListener { toggleSecondaryStats() }
        // Share text is produced asynchronously by the view model and comes back through
        // shareData, whose observer then opens the chooser.
        findViewById<ImageButton>(R.id.imageShare).setOnClickListener {
            viewModel.onRideShareClick(getRide(this))
        }
    }

    /**
     * Missing duration, rest duration and distance are shown as zero; for example, a null
     * stats.distance displays as Meters(0).
     */
    private fun showRide(ride: Ride) {
        showStarted(ride.startedAt)
        showEnded(ride.endedAt)
        showDuration(ride.stats.duration ?: 0L)
        showRestDuration(ride.stats.restDuration ?: 0L)
        showDistance(Meters(ride.stats.distance ?: 0L))
        showRatingAndAvgSpeed(ride.stats.rating, ride.stats.avgSpeed)
    }

    private fun showStarted(startedDate: Date) {
        findViewById<TextView>(R.id.rideStartDate).insertDate(startedDate)
        findViewById<TextView>(R.id.rideStartDayOfWeek).insertDayOfWeek(startedDate, appLocale.currentAppLocale)
        findViewById<TextView>(R.id.rideStartTime).insertTime(startedDate)
    }

    /**
     * A ride without an end date gets an empty end time.
     */
    private fun showEnded(endedAt: Date?) {
        if (endedAt != null) {
            findViewById<TextView>(R.id.rideEndTime).insertTime(endedAt)
        } else {
            findViewById<TextView>(R.id.rideEndTime).text = ""
        }
    }

    private fun showDuration(duration: Long) {
        findViewById<TextView>(R.id.rideDuration).showRideDuration(
            duration = Seconds(duration),
            label = findViewById(R.id.rideDurationUnit)
        )
    }

    private fun showRestDuration(restDuration: Long) {
        findViewById<TextView>(R.id.rideRestDuration).showRideDuration(
            duration = Seconds(restDuration),
            label = findViewById<TextView>(R.id.rideRestDurationUnit)
        )
    }

    private fun showDistance(distance: Meters) {
        findViewById<TextView>(R.id.rideDistance).showRideDistance(
            distance = distance,
            label = findViewById(R.id.rideDistanceUnit)
        )
    }

    /**
     * Picks one of two layouts. Without a rating, average speed is shown in the primary row and
     * the secondary panel, its handle and its arrow are hidden. With a rating, the rating takes
     * the primary slot and average speed moves into the secondary panel. Average speed defaults to
     * 0.0 and is formatted with no decimals.
     */
    private fun showRatingAndAvgSpeed(ratingValue: Double?, avgSpeedValue: Double?) {
        val avgSpeed = (avgSpeedValue ?: 0.0).toLocalizedString(appLocale, precision = 0)
        if (ratingValue == null) {
            findViewById<TextView>(R.id.avgSpeed).text = avgSpeed
            findViewById<TextView>(R.id.avgSpeed).visibility = VISIBLE
            findViewById<TextView>(R.id.avgSpeedUnit).visibility = VISIBLE
            findViewById<TextView>(R.id.rideRating).visibility = GONE
            findViewById<ConstraintLayout>(R.id.secondaryStats).visibility = GONE
            findViewById<View>(R.id.secondaryStatsHandle).visibility = GONE
            findViewById<ImageView>(R.id.secondaryStatsHandleArrow).visibility = GONE
        } else {
            findViewById<TextView>(R.id.rideRating).showRideRating(
                ratingValue,
                appLocale,
                small = true
            )
            findViewById<TextView>(R.id.rideAvgSpeed).text = avgSpeed
            findViewById<TextView>(R.id.avgSpeed).visibility = GONE
            findViewById<TextView>(R.id.avgSpeedUnit).visibility = GONE
            findViewById<TextView>(R.id.rideRating).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.secondaryStats).visibility = VISIBLE
            findViewById<View>(R.id.secondaryStatsHandle).visibility = VISIBLE
            findViewById<ImageView>(R.id.secondaryStatsHandleArrow).visibility = VISIBLE
        }
    }

    /**
     * State is read from the handle's layout params instead of a separate flag; applying a
     * ConstraintSet rewrites these params, so the next tap sees the new state.
     */
    private fun toggleSecondaryStats() {
        val layoutParams =
            findViewById<View>(R.id.secondaryStatsHandle).layoutParams as ConstraintLayout.LayoutParams
        // The handle sits directly on top of the primary stats while the secondary stats are hidden
        if (layoutParams.bottomToTop == R.id.primaryStats) {
            showSecondaryStats()
        } else {
            hideSecondaryStats()
        }
    }

    /**
     * Expands by stacking bottom-up: secondaryStats rests on top of primaryStats and the handle
     * rests on top of secondaryStats. The panel's TOP is cleared so only its bottom anchor
     * positions it, and the arrow turns 180 degrees.
     */
    private fun showSecondaryStats() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        constraintLayout.changeConstraints {
            connect(
                R.id.secondaryStatsHandle,
                ConstraintSet.BOTTOM,
                R.id.secondaryStats,
                ConstraintSet.TOP
            )
            clear(R.id.secondaryStats, ConstraintSet.TOP)
            connect(
                R.id.secondaryStats,
                ConstraintSet.BOTTOM,
                R.id.primaryStats,
                ConstraintSet.TOP
            )
            setRotation(R.id.secondaryStatsHandleArrow, 180f)
        }
    }

    /**
     * Collapses by reversing the stack: the handle drops onto primaryStats and secondaryStats
     * hangs from the handle's bottom with its BOTTOM cleared, so it no longer rests on
     * primaryStats; the arrow returns to 0 degrees.
     */
    private fun hideSecondaryStats() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        constraintLayout.changeConstraints {
            connect(
                R.id.secondaryStatsHandle,
                ConstraintSet.BOTTOM,
                R.id.primaryStats,
                ConstraintSet.TOP
            )
            connect(
                R.id.secondaryStats,
                ConstraintSet.TOP,
                R.id.secondaryStatsHandle,
                ConstraintSet.BOTTOM
            )
            clear(R.id.secondaryStats, ConstraintSet.BOTTOM)
            setRotation(R.id.secondaryStatsHandleArrow, 0f)
        }
    }

    /**
     * The overlay, spinner and error are all hidden before the route is drawn.
     */
    private fun showRideLocations(rideLocations: RideLocations) {
        findViewById<View>(R.id.mapOverlay).visibility = GONE
        findViewById<Group>(R.id.loadingView).visibility = GONE
        findViewById<TextView>(R.id.errorView).visibility = GONE
        // The observer that calls this is registered only after rideMapView is assigned, so the
        // route is drawn whenever it arrives through that observer.
        rideMapView?.setRideLocations(rideLocations)
    }

    /**
     * Covers the map with the overlay and spinner while locations load, and hides any error text.
     */
    private fun showRideLocationsProgress() {
        findViewById<View>(R.id.mapOverlay).visibility = VISIBLE
        findViewById<TextView>(R.id.errorView).visibility = GONE
        findViewById<Group>(R.id.loadingView).visibility = VISIBLE
    }

    /**
     * A null message falls back to the map_missing_location string; the view model sends null when
     * locations load but fail isValid.
     */
    private fun showRideLocationsError(error: String?) {
        findViewById<View>(R.id.mapOverlay).visibility = VISIBLE
        findViewById<Group>(R.id.loadingView).visibility = GONE
        findViewById<TextView>(R.id.errorView).visibility = VISIBLE
        findViewById<TextView>(R.id.errorView).text =
            error ?: getString(R.string.map_missing_location)
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND intent and shows the system chooser rather than
     * going straight to a default share target.
     */
    private fun shareTheRide(sharingText: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "Share Rides")
            putExtra(Intent.EXTRA_TEXT, sharingText)
        }
        startActivity(Intent.createChooser(sharingIntent, "Share Using"))
    }
}
