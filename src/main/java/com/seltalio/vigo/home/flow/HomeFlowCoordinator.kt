/*
 * Navigation actions the home screen can request: map, ride selection, stolen-bike following, box
 * setup and permissions.
 */
package com.seltalio.vigo.home.flow

import com.seltalio.vigo.domain.model.Event
import com.seltalio.vigo.domain.model.Ride

interface HomeFlowCoordinator {

    fun openMapFragment()

    fun onRideSelected(ride: Ride)

    fun followStolenBike(theftEvent: Event)

    fun setupBox()

    fun requestPermissions()
}
