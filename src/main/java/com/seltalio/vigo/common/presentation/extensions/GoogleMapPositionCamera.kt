/*
 * Moves a Google Map camera either to a point at a zoom level or to fit a bounds area with
 * padding. Both public overloads build a CameraUpdate and pass it to one private helper, which
 * either animates or jumps.
 */
package com.seltalio.vigo.common.presentation.extensions

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

fun GoogleMap.positionCamera(location: LatLng, zoom: Float = 18f, animate: Boolean = true) {
    val update = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(location, zoom))

    this.moveCamera(update, animate)
}

fun GoogleMap.positionCamera(bounds: LatLngBounds, padding: Int, animate: Boolean = true) {
    // Padding is in pixels and is kept clear at each edge of the map view when fitting the bounds.
    val update = CameraUpdateFactory.newLatLngBounds(bounds, padding)

    this.moveCamera(update, animate)
}

/**
 * The one-argument moveCamera call inside resolves to GoogleMap's member method, because members
 * win over extensions, so this helper does not call itself.
 */
private fun GoogleMap.moveCamera(cameraUpdate: CameraUpdate, animate: Boolean = true) {
    if (animate) {
        animateCamera(cameraUpdate)
    } else {
        moveCamera(cameraUpdate)
    }
}
