package com.seltalio.vigo.map.flow

import android.location.Location
import android.content.Intent
import android.net.Uri
import com.seltalio.vigo.common.presentation.flow.FlowCoordinator

/**
 * Coordinates UI flow during presentation of the map.
 */
class MapFlowCoordinator: FlowCoordinator() {
    /**
     * Open navigation to [location].
     */
    fun openNavigation(location: Location) {
        // Coordinates are joined as "lat,lng", e.g. "42.2,-8.7".
        val geoCoordinates = "${location.latitude},${location.longitude}"
        // The encoded query repeats the point so map apps drop a pin there.
        val uri = "geo:$geoCoordinates?q=${Uri.encode(geoCoordinates)}"

        // Nothing opens when no activity is attached.
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
