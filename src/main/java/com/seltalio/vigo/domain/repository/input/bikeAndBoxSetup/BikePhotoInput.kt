/*
 * Holds two required bike photos, left and right, each as a String.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class BikePhotoInput(
    val leftPhoto: String,
    val rightPhoto: String
)
