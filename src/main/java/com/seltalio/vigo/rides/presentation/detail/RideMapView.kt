/*
 * Draws a ride's route on a Google map: each non-empty section becomes a solid accent-colored
 * line, adjacent non-empty sections are joined by a dashed gray line, and start and end markers
 * are placed. setRideLocations clears the map, builds the line options through
 * polylinesFromRideLocations, which also adds the markers as a side effect, then adds the lines.
 * On the first call that yields lines it fits the camera to every point. Line styles reuse
 * dimensions read once at construction, and the fragment's context must be non-null then and
 * whenever a line is built.
 */
package com.seltalio.vigo.rides.presentation.detail

import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType.ROUND
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.seltalio.vigo.common.presentation.extensions.positionCamera
import com.seltalio.vigo.domain.model.RideLocations
import com.seltalio.vigo.domain.model.latitude
import com.seltalio.vigo.domain.model.longitude
import com.seltalio.vigo.rides.R

class RideMapView(
    private val mapFragment: SupportMapFragment,
    private val map: GoogleMap,
    bottomPadding: Int
) {
    /**
     * Read once at construction; the non-null assertion throws if the fragment has no context yet.
     */
    private val polylineWidth = mapFragment.context!!.resources.getDimension(R.dimen.map_line_width)
    private val polylineDashLength = mapFragment.context!!.resources.getDimension(
        R.dimen.map_line_dash_length
    )
    private val polylineGapLength = mapFragment.context!!.resources.getDimension(
        R.dimen.map_line_gap_length
    )

    /**
     * Limits camera fitting to one time, so later calls keep the current camera position.
     */
    private var isFirstTime = true

    init {
        map.uiSettings.isCompassEnabled = false
        // The bottom padding shifts the map's usable area up, which also affects where
        // positionCamera places the bounds.
        map.setPadding(0, 0, 0, bottomPadding)
    }

    fun setRideLocations(rideLocations: RideLocations) {
        // Removes earlier lines and markers so repeated calls redraw rather than stack.
        map.clear()

        val polylineOptions = polylinesFromRideLocations(rideLocations)
        polylineOptions.forEach { map.addPolyline(it) }

        // A first call with no lines leaves isFirstTime true, so a later call with points still
        // fits the camera.
        if (isFirstTime && polylineOptions.isNotEmpty()) {
            isFirstTime = false
            val builder = LatLngBounds.Builder()
            // The bounds cover every section point as well as the connector endpoints.
            polylineOptions.forEach { it.points.forEach(builder::include) }
            // Padding is a tenth of the view width, for example 108 for a 1080-pixel-wide view, or
            // 10 when the view is null.
            map.positionCamera(
                builder.build(),
                mapFragment.view?.width?.div(CAMERA_PADDING_RATIO) ?: CAMERA_PADDING, false
            )
        }
    }

    private fun polylinesFromRideLocations(rideLocations: RideLocations): List<PolylineOptions> {
        val options = mutableListOf<PolylineOptions>()

        var firstLocation: List<Double>? = null
        var lastLocation: List<Double>? = null

        // Example: sections [A,B], [], [C,D] give two solid lines with no connector, because the
        // empty middle section breaks the chain; the start is A and the end is D.
        rideLocations.sections.forEachIndexed { index: Int, rideSection: List<List<Double>> ->
            val nextSection = rideLocations.sections.getOrNull(index + 1)

            if (rideSection.isNotEmpty()) {
                if (firstLocation == null) {
                    // Set only by the first non-empty section.
                    firstLocation = rideLocations.sections[index].first()
                }

                options.add(sectionPolyline(rideSection))

                // Bridge the gap between this section and the next one with a dashed line
                if (nextSection != null && nextSection.isNotEmpty()) {
                    options.add(connectingPolyline(rideSection.last(), nextSection.first()))
                    // Provisional value; the next iteration overwrites it when that section is
                    // non-empty.
                    lastLocation = nextSection.last()
                } else {
                    lastLocation = rideSection.last()
                }
            }
        }

        if (firstLocation != null && lastLocation != null) {
            // The variables are captured and modified in a lambda, so no smart cast applies and
            // requireNotNull unwraps them.
            setStartAndEndMarker(requireNotNull(firstLocation), requireNotNull(lastLocation))
        }

        return options
    }

    /**
     * Markers go straight onto the map while lines are still being built; this runs after
     * map.clear(), so they stay visible.
     */
    private fun setStartAndEndMarker(startLocation: List<Double>, endLocation: List<Double>) {
        val startIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(
            R.drawable.ic_circle_outline
        )
        val endIcon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(
            R.drawable.ic_circle_with_dot
        )

        val startMarker = MarkerOptions()
            .position(LatLng(startLocation.latitude, startLocation.longitude))
            .title("")
            .icon(startIcon)
        val endMarker = MarkerOptions()
            .position(LatLng(endLocation.latitude, endLocation.longitude))
            .title("")
            .icon(endIcon)

        map.addMarker(startMarker)
        map.addMarker(endMarker)
    }

    /**
     * Adds one point per coordinate pair, in section order.
     */
    private fun sectionPolyline(rideSection: List<List<Double>>): PolylineOptions {
        val polylineOptions = PolylineOptions()
        commonOptions(polylineOptions)
        polylineOptions.color(
            ContextCompat.getColor(
                mapFragment.context!!,
                R.color.accent
            )
        )
        rideSection.forEach {
            polylineOptions.add(LatLng(it.latitude, it.longitude))
        }
        return polylineOptions
    }

    private fun connectingPolyline(startLocation: List<Double>, endLocation: List<Double>): PolylineOptions {
        val polylineOptions = PolylineOptions()
        commonOptions(polylineOptions)
        polylineOptions.color(
            ContextCompat.getColor(
                mapFragment.context!!,
                R.color.dark_gray_50
            )
        )
        // Alternates the dash and gap lengths from the resources to make the connector dashed.
        polylineOptions.pattern(mutableListOf<PatternItem>(
            Dash(polylineDashLength),
            Gap(polylineGapLength)
        ))
        polylineOptions.add(LatLng(startLocation.latitude, startLocation.longitude))
        polylineOptions.add(LatLng(endLocation.latitude, endLocation.longitude))
        return polylineOptions
    }

    /**
     * Changes the given instance in place; callers ignore the return value.
     */
    private fun commonOptions(polylineOptions: PolylineOptions): PolylineOptions {
        polylineOptions.width(polylineWidth)
        polylineOptions.jointType(ROUND)
        polylineOptions.startCap(RoundCap())
        polylineOptions.endCap(RoundCap())
        polylineOptions.geodesic(true)
        return polylineOptions
    }

    companion object {
        /**
         * Divides the map view's width to get the camera padding.
         */
        private const val CAMERA_PADDING_RATIO = 10
        private const val CAMERA_PADDING = 10
    }
}
