/*
 * Exposes channels that signal loading began and deliver a bike with its rides.
 */
package com.seltalio.vigo.rides.domain

import com.seltalio.vigo.rides.model.RidesData

import kotlinx.coroutines.channels.ReceiveChannel

interface RidesDataProvider {

    val startedLoading: ReceiveChannel<Unit>

    val ridesData: ReceiveChannel<RidesData>
}
