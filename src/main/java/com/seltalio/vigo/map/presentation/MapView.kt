/*
 * Draws one marker per bike on a Google map, shows the selected bike with a filled icon and the
 * rest hollow, and keeps the selection in step with the view model's footer. setBikeLocation
 * stores the list, resets an out-of-range selection and records the first bike's position; the
 * first time a non-empty list arrives, it also moves the camera there without animation. A marker
 * tap or a next-bike step changes currentMotorCycle, redraws every marker and passes the index to
 * updateMapFooter. allBikeList is lateinit, so setBikeLocation must run before
 * moveToNextBikeLocation.
 */
package com.seltalio.vigo.map.presentation

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.core.view.isInvisible
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.seltalio.vigo.common.presentation.extensions.positionCamera
import com.seltalio.vigo.common.presentation.util.MAP_MARKER_ANCHOR_X
import com.seltalio.vigo.common.presentation.util.MAP_MARKER_ANCHOR_Y
import com.seltalio.vigo.common.presentation.util.bitmapDescriptorFromVector
import com.seltalio.vigo.domain.model.Bike
import com.seltalio.vigo.map.R

class MapView(
    private val mapFragment: SupportMapFragment,
    private val map: GoogleMap,
    bottomPadding: Int,
    private val mapViewModel: MapViewModel
) {

    /**
     * Index into allBikeList of the selected bike, used for the icon choice, the footer and
     * navigateToCurrentBike.
     */
    private var currentMotorCycle = 0

    private val myLocationButton by lazy {
        findMyLocationButton()
    }

    private val bikeMarker by lazy {
        val icon = bitmapDescriptorFromVector(mapFragment.context!!, R.drawable.ic_map_marker_bike)
        MarkerOptions().icon(icon).anchor(MAP_MARKER_ANCHOR_X, MAP_MARKER_ANCHOR_Y)
    }

    /**
     * Always the position of bike 0, not of the selection; it stays null until that bike has
     * latitude, longitude and update time.
     */
    private var bikeLocation: BikeLocation? = null
    private lateinit var allBikeList: List<Bike>

    init {
        map.uiSettings.isMapToolbarEnabled = false
        map.setPadding(0, 0, 0, bottomPadding)
        map.setOnMarkerClickListener {
            // The tag holds the list index as a string, set in updateBikeMarkers.
            currentMotorCycle = it.tag.toString().toInt()
            updateBikeMarkers()
            mapViewModel.updateMapFooter(currentMotorCycle)
            // Returning false lets the map also run its default marker-click behaviour.
            return@setOnMarkerClickListener false
        }
    }

    // The map's built-in my-location button has id 2 and sits in the parent of the view with id 1.
    private fun findMyLocationButton(): ImageView? {
        // If either view is missing, this yields null and enableMyLocation reports false.
        return mapFragment.view?.findViewById<View>(1)?.parent?.run {
            this as View
        }?.findViewById<View>(2) as? ImageView
    }

    /**
     * The permission check is suppressed, so callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    fun enableMyLocation(onEnabled: (isAvailable: Boolean) -> Unit) {
        map.isMyLocationEnabled = true
        if (myLocationButton != null) {
            // The built-in button is hidden but kept, because moveToCurrentLocation clicks it.
            myLocationButton?.isInvisible = true
            onEnabled(true)
        } else {
            onEnabled(false)
        }
    }

    fun setBikeLocation(bikeList: List<Bike>) {
        this.allBikeList = bikeList
        // A shorter list may no longer hold the selected bike; the selection goes back to the first.
        if (currentMotorCycle >= bikeList.size) currentMotorCycle = 0

        var arePoisNotRendered = false
        // True only for the first non-empty list while no bike position is known, so the camera
        // jumps once.
        if (bikeList.isNotEmpty() && bikeLocation == null) arePoisNotRendered = true

        if (bikeList.isNotEmpty()) {
            bikeList[0].box?.let { box ->
                val lat = box.latitude
                val long = box.longitude
                val time = box.locationUpdatedAt
                // If any field is null, the previous bikeLocation is kept.
                if (lat != null && long != null && time != null) {
                    bikeLocation = BikeLocation(lat, long, time)
                }
            }
        }

        mapViewModel.updateMapFooter(currentMotorCycle)

        if (arePoisNotRendered) {
            moveToBike(false)
        }
        updateBikeMarkers()
    }

    private fun updateBikeMarkers() {
        // The markers drawn before, with the old selection, go first.
        map.clear()
        // An empty list gives the range 0..-1, so no markers are added.
        for (i in 0..allBikeList.size - 1) {
            val bikeMarkerNew by lazy {
                val icon = if (currentMotorCycle == i) {
                    bitmapDescriptorFromVector(mapFragment.context!!, R.drawable.ic_map_marker_bike)
                } else {
                    bitmapDescriptorFromVector(mapFragment.context!!, R.drawable.ic_hollow_bike)
                }

                MarkerOptions().icon(icon).anchor(MAP_MARKER_ANCHOR_X, MAP_MARKER_ANCHOR_Y)
            }


            // Bikes without coordinates get no marker, so the tags may skip indices.
            if (allBikeList.isNotEmpty() && allBikeList[i].box?.latitude != null && allBikeList[i].box?.longitude != null) {
                bikeMarkerNew.position(
                    LatLng(
                        allBikeList[i].box?.latitude!!,
                        allBikeList[i].box?.longitude!!
                    )
                )
                val marker = map.addMarker(bikeMarkerNew)
                marker.tag = "" + i
            }
        }
    }


    /**
     * Reuses and repositions the single shared bikeMarker options at bikeLocation, or returns null
     * when no position is known.
     */
    private fun updateBikeMarker(): MarkerOptions? {
        var position: MarkerOptions? = null
        bikeLocation?.let {
            val (lat, long) = it
            position = bikeMarker.position(LatLng(lat, long))
        }

        return position
    }

    /**
     * Centres on bikeLocation, which is bike 0, whatever the current selection is.
     */
    fun moveToBike(animate: Boolean = true) {
        bikeLocation?.let {
            val (latitude, longitude) = it
            map.positionCamera(LatLng(latitude, longitude), animate = animate)
        }
    }

    fun moveToCurrentLocation() {
        myLocationButton?.callOnClick()
    }

    fun navigateToCurrentBike() {
        mapViewModel.navigateToBike(currentMotorCycle)
    }

    fun moveToNextBikeLocation() {
        if (allBikeList.isEmpty()) return

        // With 3 bikes at index 2, the selection wraps to 0 and moveToBike shows bike 0's stored
        // position.
        if (currentMotorCycle == allBikeList.size - 1) {
            currentMotorCycle = 0
            moveToBike(true)
        } else {
            currentMotorCycle++
            val box = allBikeList[currentMotorCycle].box
            val latitude = box?.latitude
            val longitude = box?.longitude
            // Stepping from 0 to 1 moves the camera only if bike 1 has coordinates, but the
            // selection advances either way.
            if (latitude != null && longitude != null) {
                map.positionCamera(LatLng(latitude, longitude), animate = true)
            }
        }
        updateBikeMarkers()
        mapViewModel.updateMapFooter(currentMotorCycle)
    }
}
