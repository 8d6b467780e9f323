/*
 * Identifies a box only by its imei, which is stored as a Long.
 */
package com.seltalio.vigo.domain.repository.input.bikeAndBoxSetup

data class BoxInput(
    val imei: Long
)
