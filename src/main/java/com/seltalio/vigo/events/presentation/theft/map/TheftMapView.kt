/*
 * Draws the bike's route on a GoogleMap as a red line with a marker at its last point, and keeps
 * the camera on the bike. One PolylineOptions object is kept and its points are replaced on each
 * update. The map is then cleared and the line and marker are drawn again. A followBike flag is
 * turned off when the user drags the map and back on when they tap the marker.
 */
package com.seltalio.vigo.events.presentation.theft.map

import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.seltalio.vigo.common.presentation.extensions.positionCamera
import com.seltalio.vigo.common.presentation.util.MAP_MARKER_ANCHOR_X
import com.seltalio.vigo.common.presentation.util.MAP_MARKER_ANCHOR_Y
import com.seltalio.vigo.domain.model.latitude
import com.seltalio.vigo.domain.model.longitude
import com.seltalio.vigo.events.R

internal class TheftMapView(
    private val mapFragment: SupportMapFragment,
    private val map: GoogleMap,
    bottomPadding: Int
) {
    /**
     * Built once and reused for the marker on every redraw.
     */
    private val marker: BitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.theft_marker)

    /**
     * Its point list also tells setBikeLocations whether anything was drawn yet and where the bike
     * is now.
     */
    private val polylineOptions = PolylineOptions().apply {
        width(20.0f)
        color(ContextCompat.getColor(mapFragment.context!!, R.color.negative))
        jointType(JointType.BEVEL)
        startCap(RoundCap())
        geodesic(true)
    }
    /**
     * Starts true, so the first locations move the camera to the bike.
     */
    private var followBike = true

    init {
        with(map.uiSettings) {
            isMapToolbarEnabled = false
        }
        // The bottom padding keeps the route and the camera target above the info overlay, whose
        // height the fragment passes in.
        map.setPadding(0, 0, 0, bottomPadding)
        // Only user gestures stop following. Camera moves from positionCamera have another reason,
        // so they leave the flag as it is.
        map.setOnCameraMoveStartedListener { reason ->
            when (reason) {
                GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE -> followBike = false
            }
        }
        map.setOnMarkerClickListener { marker ->
            followBike = true
            moveToBike(marker.position)
            // Returning true consumes the click, so the Maps default of centring and opening an
            // info window does not happen.
            true
        }
    }

    fun setBikeLocations(bikeLocations: List<List<Double>>) {
        // Read before updatePolyline replaces the points. For example, a first call with 3 points
        // gives isFirstLoad true, so the camera jumps without animation, and the next call
        // animates. If the first list was empty, the next call still counts as the first.
        val isFirstLoad = polylineOptions.points.isEmpty()
        updatePolyline(bikeLocations)
        // Clearing removes the earlier line and marker, so only one route and one marker remain.
        map.clear()
        map.addPolyline(polylineOptions)
        // An empty list leaves only an empty line, with no marker and no camera move.
        polylineOptions.points.lastOrNull()?.let { bikeLocation ->
            addBikeMarker(bikeLocation)
            if (followBike) moveToBike(bikeLocation, !isFirstLoad)
        }
    }

    private fun updatePolyline(bikeLocations: List<List<Double>>) {
        polylineOptions.points.clear()
        bikeLocations.forEach { location ->
            polylineOptions.add(LatLng(location.latitude, location.longitude))
        }
    }

    private fun addBikeMarker(bikeLocation: LatLng) {
        map.addMarker(MarkerOptions()
            .position(bikeLocation)
            .icon(marker)
            .anchor(MAP_MARKER_ANCHOR_X, MAP_MARKER_ANCHOR_Y)
        )
    }

    private fun moveToBike(location: LatLng, animate: Boolean = true) {
        // Zoom 16, animated unless this is the first load.
        map.positionCamera(location, 16f, animate)
    }
}
