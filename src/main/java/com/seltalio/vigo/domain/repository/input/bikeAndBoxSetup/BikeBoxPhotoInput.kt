/*
 * Holds the same bike, box and subscription inputs, plus required bike photos.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class BikeBoxPhotoInput(
    val bike: BikeInput,
    val box: BoxInput,
    val subscription: SubscriptionInput,
    val bikeImages: BikePhotoInput
)
