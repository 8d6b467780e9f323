/*
 * Bundles the bike, box and subscription inputs; all three are required and non-null.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class BikeBoxInput(
    val bike: BikeInput,
    val box: BoxInput,
    val subscription: SubscriptionInput
)
