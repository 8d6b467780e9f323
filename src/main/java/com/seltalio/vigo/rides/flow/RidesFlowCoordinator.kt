/*
 * Callback invoked with a ride once it has been selected.
 */
package com.seltalio.vigo.rides.flow

import com.seltalio.vigo.domain.model.Ride

interface RidesFlowCoordinator {
    fun onRideSelected(ride: Ride)
}
