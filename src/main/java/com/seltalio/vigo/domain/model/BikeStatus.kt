/*
 * Lists the states a bike can report, with UNKNOWN as the fallback.
 */
package com.seltalio.vigo.domain.model

enum class BikeStatus() {
    PARKED,
    MOVING,
    DRIVING,
    STOPPED,
    ACCIDENT,
    THEFT,
    UNKNOWN
}
